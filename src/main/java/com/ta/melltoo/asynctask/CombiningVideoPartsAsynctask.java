/*
 * Shows a progress dialog, then, on a background thread, copies every sample of each part file, in
 * name order, into one MediaMuxer output. Time stamps are shifted so that each part follows the
 * one before it. The output path is returned on success, or null after an IOException.
 * onPostExecute closes the dialog and, when there is a path, gets a Uri for the file from the
 * activity and passes it to afterTakingPicture.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.AsyncTask;

import com.ta.ak.melltoo.mobile.ksa.CameraActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Joins the parts of a paused and resumed recording (video/TEMP/melltoo_video_<ts>.mp4)
 * into one mp4 in video/, without re-encoding, and hands it to the CameraActivity
 * (which then deletes the TEMP folder).
 */
public class CombiningVideoPartsAsynctask extends AsyncTask<Void, Void, String> {
	private static final long FRAME_DURATION_US = 33333; // gap between two parts: one frame at 30 fps
	private CameraActivity mActivity;
	private ProgressDialog mDialog;

	public CombiningVideoPartsAsynctask(CameraActivity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = ProgressDialog.show(mActivity, "", mActivity.getResources().getString(R.string.progress_msg));
	}

	@Override
	protected String doInBackground(Void... params) {
		String videoDirectory = MellTooConstants.MELLTOO_MAIN_DIRECTORY + "/" + "video";
		File[] parts = new File(videoDirectory + "/" + "TEMP").listFiles();
		Arrays.sort(parts); // same-length time stamps: by name is by time
		String path = videoDirectory + "/" + "melltoo_video_" + System.currentTimeMillis() + ".mp4";
		try {
			MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int[] muxerTracks = null;
			long offsetUs = 0;
			// Each sample must fit in this 1 MiB buffer, which is reused for every read.
			ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			for (File part : parts) {
				MediaExtractor extractor = new MediaExtractor();
				extractor.setDataSource(part.getPath());
				if (muxerTracks == null) { // all parts share the first part's tracks
					// The muxer needs all its tracks before start, so they come from the first
					// part only; track i of every later part is written to the same muxer track i.
					muxerTracks = new int[extractor.getTrackCount()];
					for (int i = 0; i < muxerTracks.length; i++) {
						muxerTracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
					}
					muxer.start();
				}
				// Holds the latest time stamp written for this part across all of its tracks.
				long lastUs = offsetUs;
				for (int track = 0; track < muxerTracks.length; track++) { // one track at a time
					extractor.selectTrack(track);
					extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
					while (true) {
						buffer.clear();
						info.size = extractor.readSampleData(buffer, 0);
						// readSampleData returns a negative size at the end of the selected track.
						if (info.size < 0) {
							break;
						}
						info.offset = 0;
						// Shifted by offsetUs; for example, a first part whose last sample is at
						// 5,000,000 us gives the second part an offset of 5,033,333.
						info.presentationTimeUs = offsetUs + extractor.getSampleTime();
						info.flags = extractor.getSampleFlags();
						muxer.writeSampleData(muxerTracks[track], buffer, info);
						lastUs = Math.max(lastUs, info.presentationTimeUs);
						extractor.advance();
					}
					// Unselecting before the next track keeps reads to one track, so each track's
					// samples are written in order.
					extractor.unselectTrack(track);
				}
				extractor.release();
				// If a part yields no samples, lastUs stays at offsetUs and only the one-frame gap
				// is added.
				offsetUs = lastUs + FRAME_DURATION_US;
			}
			muxer.release(); // stops a started muxer
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return path;
	}

	@Override
	protected void onPostExecute(String path) {
		super.onPostExecute(path);
		mDialog.dismiss();
		if (path != null) {
			// The activity's addImageToGallery is asked for a Uri for the joined file, with the
			// type "video".
			Uri uri = mActivity.addImageToGallery(path, mActivity, "video");
			mActivity.afterTakingPicture(uri, "video");
		}
	}
}
