/*
 * Holds one shared n8.e_2 instance as an interface constant, which is implicitly static and final.
 */
package ab;

public interface a_2 {
    n8.e_2 b0 = new n8.e_2();
}
