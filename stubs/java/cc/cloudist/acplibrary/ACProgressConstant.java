// Stand-in for the ACProgressFlower library's constants (not served by any registry here).
package cc.cloudist.acplibrary;

public final class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 100;

    private ACProgressConstant() {
    }
}
