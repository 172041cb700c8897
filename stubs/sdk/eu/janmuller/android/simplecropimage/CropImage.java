// Stand-in for simple-crop-image-lib (eu.janmuller.android.simplecropimage.CropImage): without a
// crop frame to drag, it crops the image at extra "image-path" at once in onCreate: the largest
// centred area of ratio "aspectX":"aspectY", written back as JPEG to the same file; then it
// finishes with RESULT_OK and "image-path" (RESULT_CANCELED if the file can't be read or written).
// "scale" has no effect without outputX/outputY, which the app does not send.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		Bitmap image = BitmapFactory.decodeFile(path);
		if (image != null) {
			int cropWidth = Math.min(image.getWidth(), image.getHeight() * aspectX / aspectY);
			int cropHeight = cropWidth * aspectY / aspectX;
			Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - cropWidth) / 2,
					(image.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(path);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Util.closeSilently(out);
			}
		}
		finish();
	}
}
