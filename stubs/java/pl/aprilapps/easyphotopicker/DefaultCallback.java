// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker), which no registry serves:
// receives what EasyImage.handleActivityResult makes of a camera or gallery result.
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public abstract void onCanceled(EasyImage.ImageSource source, int type);
}
