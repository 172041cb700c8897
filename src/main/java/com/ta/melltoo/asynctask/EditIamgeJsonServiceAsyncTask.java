/*
 * Uploads an item's form JSON and up to three media attachments to the server's SaveItem endpoint
 * as one multipart POST, run in the background behind a progress dialog. doInBackground passes the
 * JSON and the bean list to sendMessageWithImage. That method turns URI-sourced images into JPEG
 * parts, and a URI-sourced video into an mp4 part plus a JPEG thumbnail part. It then picks a part
 * array by which slots are filled, posts it and reads the reply body into one string.
 * onPostExecute parses that string and either returns to the browse screen or shows an error
 * dialog.
 */
package com.ta.melltoo.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ta.ak.melltoo.mobile.ksa.ImageCaputureUtility;
import com.ta.ak.melltoo.mobile.ksa.MellTooApplication;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.ImageListBean;
import com.ta.melltoo.utils.UtilsMellToo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class EditIamgeJsonServiceAsyncTask extends AsyncTask<Void, Void, String> {
	private List<ImageListBean> mImageList;
	private ProgressDialog mDialog;
	private Activity mContext;
	String mServiceURL = new String("");
	String mJsonString = new String("");
	/**
	 * Set to true as soon as any URI-sourced video entry is seen, and never reset on this
	 * instance; after the loop it picks the branch that appends the thumbnail part photo3.
	 */
	private boolean isVideo = false;//for checking video already exist or not

	/**
	 * param becomes the "formstring" part of the POST; the list is kept by reference and read
	 * later on the background thread.
	 */
	public EditIamgeJsonServiceAsyncTask(Activity context,ArrayList<ImageListBean> mUriList,String param) {
		mContext = context;
		mJsonString= param;
		mImageList=mUriList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		new ProgressDialog(mContext);
		// Shown on the UI thread before doInBackground starts; onPostExecute dismisses it only if
		// it is still showing.
		mDialog = ProgressDialog.show(mContext, "", mContext.getResources().getString(R.string.progress_msg));
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.e("request", mJsonString);
		String result = "";
		try {
			// An exception escaping sendMessageWithImage is printed and result stays "", which
			// later fails JSON parsing in onPostExecute and ends in the error dialog.
			result = sendMessageWithImage(mJsonString,mImageList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.e("json response:", result);
		return result;
	}

	public String sendMessageWithImage(String json, List<ImageListBean> mImageBeanList) throws Exception {
		StringBuilder jString = new StringBuilder();
		PostMethod post = new PostMethod(MellTooConstants.API_URL + "SaveItem");
		byte[] selectedImage0 = new byte[0];
		byte[] selectedImage1 = new byte[0];
		byte[] selectedImage2 = new byte[0];
		byte[] selectedVideo = new byte[0];
		try {
			FilePart photo0 = null;
			FilePart photo1 = null;
			FilePart photo2 = null;
			FilePart photo3 = null;

			// imgpos counts filled slots 0 to 2 and is separate from the list index l, so list
			// entries that add no part do not use up a slot.
			int imgpos = 0;
			for (int l = 0; l < mImageBeanList.size(); l++) {
				// The type is compared case-sensitively, while the source ("uri"/"url") is
				// compared ignoring case.
				if (mImageBeanList.get(l).getmType().equals("image")) {
					Bitmap bitmap = null;
					if (mImageBeanList.get(l).getmFrom().equalsIgnoreCase("uri")) {
						Uri imagePathUri = mImageBeanList.get(l).getmUri();
						String imagePath = ImageCaputureUtility.getPath(imagePathUri, mContext);
						// When getPath cannot resolve a file path it returns "", and the bitmap is
						// decoded from the content resolver's stream instead.
						if (!imagePath.equals("")) {
							bitmap = BitmapFactory.decodeFile(imagePath);
						} else {
							bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(imagePathUri));
						}
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						// Only the first three URI images get bytes and a part; a fourth still
						// increments imgpos but adds nothing, so at most three images are sent.
						if (imgpos == 0) {
							selectedImage0 = stream.toByteArray();
						} else if (imgpos == 1) {
							selectedImage1 = stream.toByteArray();
						} else if (imgpos == 2) {
							selectedImage2 = stream.toByteArray();
						}
						if (selectedImage0 != null) {
							if (imgpos == 1) {
								// The part name follows the list position, not the slot: for a
								// list [url image, uri image], the uri image at l=1 fills slot 0
								// under the name "imageview2".
								photo1 = new FilePart("imageview" + String.valueOf(l + 1), new ByteArrayPartSource(".jpeg", selectedImage1));
								photo1.setCharSet(null);
								photo1.setContentType("image/jpeg");
							} else if (imgpos == 2) {
								photo2 = new FilePart("imageview" + String.valueOf(l + 1), new ByteArrayPartSource(".jpeg", selectedImage2));
								photo2.setCharSet(null);
								photo2.setContentType("image/jpeg");
							} else if (imgpos == 0) {
								photo0 = new FilePart("imageview" + String.valueOf(l + 1), new ByteArrayPartSource(".jpeg", selectedImage0));
								photo0.setCharSet(null);
								photo0.setContentType("image/jpeg");
							}

						}
						// Only URI images advance the slot counter; "url" entries fall into the
						// empty branch below and add no part.
						imgpos++;
					} else if (mImageBeanList.get(l).getmFrom().equalsIgnoreCase("url")) {
					}

				} else if (mImageBeanList.get(l).getmType().equals("video")) {

					if (mImageBeanList.get(l).getmFrom().equalsIgnoreCase("uri")) {
						Uri imagePathUri = mImageBeanList.get(l).getmUri();
						String imagePath = ImageCaputureUtility.getPath(imagePathUri, mContext);
						isVideo = true;

						// The thumbnail always goes into the fixed part "imageview4", outside the
						// three numbered slots, and is sent only by the isVideo branch.
						Bitmap bitmap1 = UtilsMellToo.createThumb(imagePathUri, mContext);

						ByteArrayOutputStream stream1 = new ByteArrayOutputStream();

						bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
						byte[] selectedImage3 = stream1.toByteArray();

						photo3 = new FilePart("imageview4",new ByteArrayPartSource(".jpeg", selectedImage3));
						photo3.setCharSet(null);
						photo3.setContentType("image/jpeg");

						// If the path does not resolve, selectedVideo keeps the zero-length array
						// it was given above, so the video part built next carries no bytes.
						if (!imagePath.equals("")) {
							selectedVideo = FileUtils.readFileToByteArray(new File(imagePath));
						}

						// The video takes the next free slot under the part name "video" and
						// shares the counter with images. For example, one image followed by a
						// video gives photo0 = image and photo1 = video.
						if (selectedVideo != null) {
							if (imgpos == 0) {
								photo0 = new FilePart("video",new ByteArrayPartSource(".mp4", selectedVideo));
								photo0.setCharSet(null);
								photo0.setContentType("video/mp4");
							} else if (imgpos == 1) {
								photo1 = new FilePart("video",new ByteArrayPartSource(".mp4", selectedVideo));
								photo1.setCharSet(null);
								photo1.setContentType("video/mp4");

							} else if (imgpos == 2) {
							photo2 = new FilePart("video",new ByteArrayPartSource(".mp4", selectedVideo));
							photo2.setCharSet(null);
							photo2.setContentType("video/mp4");

							}
							imgpos++;

						}

					}
				}

			}// End Loop
			 // Slots fill strictly in order 0, 1, 2, so testing photo0, photo1 and photo2 as a
			 // growing prefix covers every outcome; the video branch differs only by appending
			 // photo3 last.
			 if(!isVideo){	
			if (photo0 != null && photo1 != null && photo2 != null) {
				Part[] parts = { new StringPart("formstring", json, "UTF-8"), photo0, photo1, photo2 };

				HttpClient client = new HttpClient();
				try {
					// A failure while building or sending the request is printed and not rethrown,
					// so control still goes on to read the response below.
					post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
					client.executeMethod(post);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (photo0 != null && photo1 != null) {
				Part[] parts = { new StringPart("formstring", json, "UTF-8"), photo0, photo1 };

				HttpClient client = new HttpClient();
				try {
					post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
					client.executeMethod(post);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (photo0 != null) {
				Part[] parts = { new StringPart("formstring", json, "UTF-8"), photo0 };

				HttpClient client = new HttpClient();
				try {
					post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
					client.executeMethod(post);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (photo0 == null && photo1 == null && photo2 == null) {
				Part[] parts = { new StringPart("formstring", json, "UTF-8") };

				HttpClient client = new HttpClient();
				try {
					post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
					client.executeMethod(post);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 }else{
				 if (photo0 != null && photo1 != null && photo2 != null) {
						Part[] parts = { new StringPart("formstring", json, "UTF-8"), photo0, photo1, photo2, photo3 };

						HttpClient client = new HttpClient();
						try {
							post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
							client.executeMethod(post);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (photo0 != null && photo1 != null) {
						Part[] parts = { new StringPart("formstring", json, "UTF-8"), photo0, photo1, photo3 };

						HttpClient client = new HttpClient();
						try {
							post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
							client.executeMethod(post);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (photo0 != null) {
						Part[] parts = { new StringPart("formstring", json, "UTF-8"), photo0, photo3 };

						HttpClient client = new HttpClient();
						try {
							post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
							client.executeMethod(post);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (photo0 == null && photo1 == null && photo2 == null) {
						Part[] parts = { new StringPart("formstring", json, "UTF-8") };

						HttpClient client = new HttpClient();
						try {
							post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
							client.executeMethod(post);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				 
			 }

			// Any exception from here on is swallowed by the empty catch, so the method returns
			// whatever lines were appended so far, possibly "".
			InputStream response = post.getResponseBodyAsStream();

			BufferedReader r = new BufferedReader(new InputStreamReader(
					response));
			String line = "";
			// Lines are joined with no separator; this is harmless for a single JSON object.
			while ((line = r.readLine()) != null) {
				jString.append(line);
			}

		} catch (Exception e) {

		}
		return jString.toString();

	}

	@Override
	protected void onPostExecute(String response) {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (response != null) {
				// doInBackground returns "" rather than null, so an empty or non-JSON body throws
				// here and goes to the catch that shows "Error in Post".
				JSONObject object = new JSONObject(response);

				String successString = "";
				// A reply without a "Success" key also throws and takes the same error path.
				successString = object.getString("Success");
				Log.e("response", response);
				if (successString.equalsIgnoreCase("true")) {
					// The static application flag and the location flag below are set before
					// startActivity, so they are in place when the browse activity resumes.
					MellTooApplication.isPostsend = true;

					Intent intent = new Intent(mContext, MellTooBrowseBaseActivity.class);
					// CLEAR_TOP with SINGLE_TOP brings back an existing browse activity and
					// finishes the activities above it, instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					MellTooConstants.LOCATION_CHANGED_FROM_BROWSE=true;
					MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(null);
					mContext.startActivity(intent);
				} else {
					MellTooUtil.showMsgDialog(mContext, "", "Error in Post");

				}
			}
			
		} catch (Exception e) {
			// This nested try keeps a failure while showing the error dialog from escaping
			// onPostExecute.
			try {
				e.printStackTrace();
				MellTooUtil.showMsgDialog(mContext, "", "Error in Post");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		super.onPostExecute(response);
	}

}
