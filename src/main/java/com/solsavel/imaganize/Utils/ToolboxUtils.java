/*
 * Rewrites image files beside their source. mirror flips an image horizontally, convert re-encodes
 * it as JPEG, PNG or WEBP, and compress re-encodes it as JPEG at a chosen quality, while copy
 * duplicates a file into another folder. The three image methods share one path: decode to a
 * Bitmap, redraw through a Matrix, write under a name from generateName in the same folder, then
 * check that the result is non-empty. After that they may delete the source, move its tags and
 * update the media store. SD-card files are written through the DocumentFile tree stored under
 * "sdUri".
 */
package com.solsavel.imaganize.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ToolboxUtils {
	Context context;
	MoveUtils moveUtils;
	SharedPreferences prefs;
	/**
	 * These stay null until the matching method first succeeds and are not cleared on failure, so
	 * they may still name an earlier call's output.
	 */
	String mirroredPath;
	String compressedPath;
	String convertedPath;

	public ToolboxUtils(Context context, MoveUtils moveUtils, SharedPreferences prefs) {
		this.context = context;
		this.moveUtils = moveUtils;
		this.prefs = prefs;
	}

	public String getCompressedPath() {
		return compressedPath;
	}

	public String getConvertedPath() {
		return convertedPath;
	}

	public String getMirroredPath() {
		return mirroredPath;
	}

	/**
	 * Always replaces the source. It returns false for an empty, missing or undecodable file, when
	 * no output stream is available, when the output is empty, or when the source cannot be deleted.
	 */
	public boolean mirror(String path) {
		boolean sd = moveUtils.isInputOnSDCard(path);
		Bitmap bmp;
		Bitmap flipped;
		final File input = new File(path);
		if (input.length() == 0) {
			return false;
		}
		bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return false;
		}
		Matrix matrix = new Matrix();
		// A negative x scale mirrors the image left to right.
		matrix.preScale(-1, 1);
		int orientation = 0;
		// If the EXIF data cannot be read, orientation stays 0 and no rotation is applied.
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			orientation = MoveUtils.exifToDegrees(orientation);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (orientation != 0) {
			matrix.postRotate(-orientation);
		}
		flipped = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		// A missing "sdUri" parses from an empty string and is used only for sources on the SD
		// card.
		Uri sdUri = Uri.parse(prefs.getString("sdUri", ""));
		DocumentFile sdRoot = null;
		if (sd) {
			sdRoot = DocumentFile.fromTreeUri(context, sdUri);
		}
		try {
			String mirrorName = moveUtils.generateName(input, "mirrored", ".jpeg");
			// The output goes into the source's own folder; a path with no parent throws here and
			// ends in the catch, which returns false.
			String root = input.getParentFile().getPath() + "/";
			String output = root + mirrorName;
			OutputStream out = moveUtils.findOutputStream(sdRoot, new File(output), sd, "image/jpeg");
			if (out == null) {
				return false;
			}
			flipped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			final File outFile = new File(output);
			if (outFile.exists() && outFile.length() != 0) {
				// Returns false if the source cannot be deleted, even though the mirrored file
				// already exists beside it.
				if (!moveUtils.secureDelete(input, input, sd)) {
					return false;
				}
				mirroredPath = output;
				// The old path leaves the media store and its tags move to the output before the
				// new file is indexed; files in hidden folders are not indexed.
				moveUtils.removeFromMediaStore(path);
				moveUtils.changeTagsPath(path, output);
				if (!moveUtils.isHidden(outFile.getParent() + "/")) {
					moveUtils.addToMediaStore(outFile, false);
				}
				flipped.recycle();
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;

	}

	/**
	 * With keepOriginal true the source keeps its file, tags and media store entry, and only the
	 * new file is added. Converting to WEBP writes a .webp file of type image/webp next to the
	 * source.
	 */
	public boolean convert(String path, Bitmap.CompressFormat format, boolean keepOriginal) {
		boolean sd = moveUtils.isInputOnSDCard(path);
		Bitmap bmp;
		Bitmap converted;
		final File input = new File(path);
		if (input.length() == 0) {
			return false;
		}
		bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return false;
		}
		Matrix matrix = new Matrix();
		matrix.preScale(1, 1);
		converted = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		Uri sdUri = Uri.parse(prefs.getString("sdUri", ""));
		DocumentFile sdRoot = null;
		if (sd) {
			sdRoot = DocumentFile.fromTreeUri(context, sdUri);
		}
		try {
			String newName;
			String root = input.getParentFile().getPath() + "/";
			String output;
			String mimeType = "image/jpeg";
			switch (format) {
				case PNG:
					newName = moveUtils.generateName(input, "converted", ".png");
					mimeType = "image/png";
					break;
				case WEBP:
					newName = moveUtils.generateName(input, "converted", ".webp");
					mimeType = "image/webp";
					break;
				// Every format other than PNG and WEBP, including JPEG, produces a .jpeg file of
				// type image/jpeg.
				default:
					newName = moveUtils.generateName(input, "converted", ".jpeg");
			}
			output = root + newName;
			OutputStream out = moveUtils.findOutputStream(sdRoot, new File(output), sd, mimeType);
			if (out == null) {
				return false;
			}
			// PNG is lossless, so Bitmap.compress ignores the quality of 100 for it.
			converted.compress(format, 100, out);
			out.close();
			final File outFile = new File(output);
			if (outFile.exists() && outFile.length() != 0) {
				if (!keepOriginal) {
					if (!moveUtils.secureDelete(input, input, sd)) {
						return false;
					}
					moveUtils.removeFromMediaStore(path);
					moveUtils.changeTagsPath(path, output);
				}
				convertedPath = output;
				if (!moveUtils.isHidden(outFile.getParent() + "/")) {
					moveUtils.addToMediaStore(outFile, false);
				}
				converted.recycle();
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;

	}

	/**
	 * quality goes straight to Bitmap.compress, which accepts 0 to 100. The output is always JPEG
	 * whatever the source type, and keepOriginal works as in convert.
	 */
	public boolean compress(String path, int quality, boolean keepOriginal) {
		boolean sd = moveUtils.isInputOnSDCard(path);
		Bitmap bmp;
		Bitmap compressed;
		final File input = new File(path);
		if (input.length() == 0) {
			return false;
		}
		bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return false;
		}
		Matrix matrix = new Matrix();
		matrix.preScale(1, 1);
		compressed = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		Uri sdUri = Uri.parse(prefs.getString("sdUri", ""));
		DocumentFile sdRoot = null;
		if (sd) {
			sdRoot = DocumentFile.fromTreeUri(context, sdUri);
		}
		try {
			String newName = moveUtils.generateName(input, "compressed", ".jpeg");
			String root = input.getParentFile().getPath() + "/";
			String output = root + newName;
			OutputStream out = moveUtils.findOutputStream(sdRoot, new File(output), sd, "image/jpeg");
			if (out == null) {
				return false;
			}
			try {
				compressed.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
			final File outFile = new File(output);
			if (outFile.exists() && outFile.length() != 0) {
				if (!keepOriginal) {
					if (!moveUtils.secureDelete(input, input, sd)) {
						return false;
					}
					moveUtils.removeFromMediaStore(path);
					moveUtils.changeTagsPath(path, output);
				}
				compressedPath = output;
				if (!moveUtils.isHidden(outFile.getParent() + "/")) {
					moveUtils.addToMediaStore(outFile, false);
				}
				compressed.recycle();
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

	/**
	 * dest is a folder prefix joined directly to the file name, so it needs a trailing separator:
	 * dest "/a/b/" with source "/c/IMG.jpg" gives "/a/b/IMG.jpg".
	 */
	public boolean copy(String path, String dest) {
		if (dest == null || dest.isEmpty()) {
			return false;
		}
		InputStream in;
		OutputStream out;
		final File input = new File(path);
		final File output = new File(dest + input.getName());
		if (input.getAbsolutePath().equals(output.getAbsolutePath())) {
			// Copying a file onto itself counts as success without any write, so the media store
			// and countOrganized are left alone.
			return true;
		}
		// A different file of the same name in dest is never replaced.
		if (output.exists() && !moveUtils.validCopy(input, output)) {
			return false;
		}
		boolean inputOnSd = moveUtils.isInputOnSDCard(path);
		boolean outputOnSd = moveUtils.isOutputFileOnSDCard(dest);
		// A source on the SD card passes with no further checks; any other source must be
		// non-empty and sit in a writable folder.
		if (!(inputOnSd || (input.length() != 0 && input.getParentFile().canWrite()))) {
			return false;
		}

		Uri sdUri = Uri.parse(prefs.getString("sdUri", ""));
		DocumentFile sdRoot = null;
		if (inputOnSd || outputOnSd) {
			sdRoot = DocumentFile.fromTreeUri(context, sdUri);
		}
		in = moveUtils.findInputStream(input, inputOnSd);
		// The MIME type is the source's, so the card keeps its extension.
		out = moveUtils.findOutputStream(sdRoot, output, outputOnSd, moveUtils.getMimeType(path));
		if (!moveUtils.writeFile(in, out)) {
			return false;
		}
		// The hidden check uses the destination folder, so copies into a hidden folder are not
		// indexed.
		if (!moveUtils.isHidden(dest)) {
			moveUtils.addToMediaStore(output, false);
		}
		moveUtils.countOrganized(-1);
		return true;
	}

}
