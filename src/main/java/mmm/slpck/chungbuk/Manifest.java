/*
 * Exposes one permission name string, scoped to this app's package, as a constant.
 */
package mmm.slpck.chungbuk;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "mmm.slpck.chungbuk.permission.C2D_MESSAGE";
  }
}
