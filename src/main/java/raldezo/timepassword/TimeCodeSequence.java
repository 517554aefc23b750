/*
 * A CharSequence whose text is the current time formatted with the source pattern, regenerated
 * each time index 0 is read.
 */
package raldezo.timepassword;

import links.AppLinks;

public final class TimeCodeSequence implements CharSequence {

    public final String source;
    public String cachedText;

    public TimeCodeSequence(String source) {
        this.source = source;
    }

    @Override
    public final int length() {
        if (cachedText != null) {
            return cachedText.length();
        } else {
            // Until charAt(0) runs, the length is estimated by counting letters and digits in
            // source: "hh:mm" gives 4.
            int length = 0;
            for (int i = 0; i < source.length(); i++) {
                if (Character.isLetterOrDigit(source.charAt(i))) {
                    length++;
                }
            }
            return length;
        }
    }

    @Override
    public final char charAt(int index) {
        // Reading starts at index 0; cachedText is null until then, so reading any other index
        // first throws NullPointerException.
        if (index == 0) {
            cachedText = AppLinks.formatTime(System.currentTimeMillis(), source);
        }
        return cachedText.charAt(index);
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        throw new RuntimeException();
    }
}
