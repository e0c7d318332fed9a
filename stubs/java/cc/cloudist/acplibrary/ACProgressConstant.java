// Stand-in for ACProgressLite's ACProgressConstant (cc.cloudist.acplibrary), which no registry serves:
// the direction in which ACProgressFlower's highlighted petal turns.
package cc.cloudist.acplibrary;

public final class ACProgressConstant {

    public static final int DIRECT_CLOCKWISE = 100;
    public static final int DIRECT_ANTI_CLOCKWISE = 101;

    private ACProgressConstant() {
    }
}
