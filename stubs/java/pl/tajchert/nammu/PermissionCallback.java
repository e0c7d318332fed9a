// Stand-in for Nammu's PermissionCallback (pl.tajchert.nammu), which no registry serves: the answer
// to a runtime permission request.
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
