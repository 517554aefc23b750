package raldezo.password;

/** Square keys, edges level with the screen. */
public class FourSidedKeyDrawer extends SidedKeyDrawer {

    public FourSidedKeyDrawer(KeypadView view) {
        super(view, 4);
    }

    @Override
    protected double startAngle() {
        return Math.PI / 4;
    }
}
