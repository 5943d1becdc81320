/*
 * Gathers static file helpers: recursive deletion, bitmap down-sampling and rotation, Base64
 * conversion, a MIME type lookup, and selection of the directory used for videos.
 * InitializeVideoDir must run before getVideoDir or getVideoDirPath, because it is the only method
 * that sets the shared static videoDir. Until then, both getters return null. The bitmap, Base64
 * and MIME helpers need no prior setup and share no state.
 */
package br.com.velvalin.easytime.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import br.com.velvalin.easytime.conversion.helpers.Globals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileHelper {
    /**
     * Set only by InitializeVideoDir. It keeps the chosen directory even when setupVideoDir
     * reports by toast that the directory can't be created or written.
     */
    private static File videoDir;

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. At the
     * first child that can't be removed it returns false at once, leaving that child and the
     * remaining entries in place.
     */
    public static boolean delete(File file) {
        if(file.isDirectory()) {
            String[] children = file.list();
            for(int i = 0; i < children.length; i++)
                if(!delete(new File(file, children[i])))
                    return false;
        }

        return file.delete();
    }

    /**
     * Passes maxSize as both the required width and height. Because the sample size only doubles
     * while both halved sides stay above the request, the result can still be larger than maxSize
     * on each side.
     */
    public static Bitmap getSmallerBitmap(String filename, int maxSize) {
        return decodeSampledBitmapFromFile(filename, maxSize, maxSize);
    }

    public static Bitmap decodeSampledBitmapFromFile(String pathname, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills options.outWidth and options.outHeight without
        // allocating pixels, and returns null here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Bounds-only mode must be switched off, or this second call would again decode no pixels.
        // The same options carry the computed inSampleSize; decodeFile returns null if the file
        // can't be decoded.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathname, options);
    }

    /**
     * The result is a power of two kept while both halved sides stay above the request. Example:
     * 4000x3000 against 1000x1000 gives halves 2000 and 1500; 2000/2 is not above 1000, so 2 is
     * returned and the image decodes at 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image within the request on both sides keeps 1. An oversized side can still give 1:
        // 1500x800 against 1000x1000 has halves 750 and 400, and 750 is not above 1000.
        if(height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Both halves must exceed the request before doubling. The loop stops once either half
            // is no longer above its requested size, so neither decoded side falls below what was
            // asked.
            while((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Builds a new bitmap and leaves the input untouched. The filter flag smooths resampling. For
     * a rotation of 90 degrees, a WxH source becomes HxW, since createBitmap fits the rotated
     * content into new bounds.
     */
    public static Bitmap rotateBitmap(Bitmap imgBitmap, float rotationAngleDegree) {
        Matrix mat = new Matrix();
        mat.postRotate(rotationAngleDegree);
        return Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), mat, true);
    }

    /**
     * Reads the whole file into memory; on any error the stack trace is printed and null is
     * returned. The file is closed either way.
     */
    public static byte[] convertFileToByteArray(File file) {
        byte[] byteArray = null;

        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads 8 KB at a time. len is the number of bytes the last read filled, so only that
            // many bytes are copied; the final chunk is usually shorter.
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            int len = 0;

            while((len = inputStream.read(buffer)) != -1)
                byteArrayOutputStream.write(buffer, 0, len);

            byteArray = byteArrayOutputStream.toByteArray();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    public static String encodeToStringBase64(File file) {
        String base64 = null;
        // A file that can't be read gives null here, and that null is returned unchanged.
        byte[] byteArray = convertFileToByteArray(file);
        // Base64.DEFAULT inserts line breaks into the output; a file that can't be read gives null.
        if (byteArray != null)
            base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return base64;
    }

    /**
     * Re-encodes at JPEG quality 100, so the result is a fresh JPEG without transparency, not the
     * bytes of any source file. A null bitmap gives an empty string, while the File overload gives
     * null on failure.
     */
    public static String encodeToStringBase64(Bitmap bitmap) {
        if(bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] byteArray = out.toByteArray();

            if(byteArray != null)
                return Base64.encodeToString(byteArray, Base64.DEFAULT);
            else
                return "";
        } else {
            return "";
        }
    }

    /**
     * Null or empty text returns null without calling Base64.decode. Malformed text makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static byte[] decodeToBase64Bytes(String fileAsString) {
        return (fileAsString != null && fileAsString.length() > 0) ? Base64.decode(fileAsString, Base64.DEFAULT) : null;
    }

    /**
     * The target is created or truncated before writing; null or empty text yields null bytes, and
     * the write then throws, after the file is closed.
     */
    public static void saveFileBase64(String fileAsString, File filename) throws Exception {
        byte[] bytes = decodeToBase64Bytes(fileAsString);
        try (OutputStream fos = new FileOutputStream(filename)) {
            fos.write(bytes);
            fos.flush();
        }
    }

    /**
     * Asks the platform MimeTypeMap first. Only when that gives null or empty text does it fall
     * back to the hand-written extension table, which defaults to text/plain, so the fallback
     * never returns null or an empty string.
     */
    public static String getMimeType(String url) {
        String type = "";
        String extension = "";

        try {
            // The platform returns the extension without a leading dot, while the fallback table
            // compares dot-prefixed values. The fallback therefore recomputes extension whenever
            // the URL has a dot that is not its last character.
            extension = MimeTypeMap.getFileExtensionFromUrl(url);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(type == null || type.length() == 0) {
            try {
                // Takes everything from the last dot on, dot included: "report.final.PDF" gives
                // ".PDF", which is lowercased below to match ".pdf". Text after a dot in a folder
                // name, such as "dir.v2/file", gives ".v2/file" and falls through to text/plain.
                if(url.indexOf(".") > -1 && !url.endsWith("."))
                    extension =  url.substring(url.lastIndexOf("."));
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Matches are exact and compared after lowercasing with Locale.US. Any extension not
            // listed, including an unchanged platform extension without its dot, ends as
            // text/plain.
            if(extension != null && extension.length() > 0) {
                extension = extension.toLowerCase(Locale.US);

                //application
                if(extension.equals(".doc") || extension.equals(".dot") || extension.equals(".w6w") || extension.equals(".wiz") || extension.equals(".word"))
                    type = "application/msword";
                else if(extension.equals(".docx"))
                    type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                else if(extension.equals(".dotx"))
                    type = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                else if(extension.equals(".wri"))
                    type = "application/mswrite";
                else if(extension.equals(".pdf"))
                    type = "application/pdf";
                else if(extension.equals(".xl") || extension.equals(".xl") || extension.equals(".xla")
                    || extension.equals(".xlb") || extension.equals(".xlc") || extension.equals(".xld")
                    || extension.equals(".xlk") || extension.equals(".xll") || extension.equals(".xlm")
                    || extension.equals(".xls") || extension.equals(".xlt") || extension.equals(".xlv")
                    || extension.equals(".xlw"))
                    type = "application/vnd.ms-excel";
                else if(extension.equals(".xlsx"))
                    type ="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                else if(extension.equals(".xltx"))
                    type = "application/vnd.openxmlformats-officedocument.spreadsheetml.template";
                else if(extension.equals(".pot") || extension.equals(".ppa") || extension.equals(".pps")
                    || extension.equals(".ppt") || extension.equals(".pwz"))
                    type = "application/vnd.ms-powerpoint";
                else if(extension.equals(".pptx"))
                    type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                else if(extension.equals(".potx"))
                    type = "application/vnd.openxmlformats-officedocument.presentationml.template";
                else if(extension.equals(".ppsx"))
                    type = "application/vnd.openxmlformats-officedocument.presentationml.slideshow";
                else if(extension.equals(".rm") || extension.equals(".rnx"))
                    type = "application/vnd.rn-realplayer";
                else if(extension.equals(".xml"))
                    type = "application/xml";
                else if(extension.equals(".zip"))
                    type = "application/zip";
                //audio
                else if(extension.equals(".rmi"))
                    type = "audio/mid";
                else if(extension.equals(".caf"))
                    type = "audio/x-caf";
                else if(extension.equals(".kar") || extension.equals(".mid") || extension.equals(".midi"))
                    type = "audio/midi";
                else if(extension.equals(".mod"))
                    type = "audio/mod";
                else if(extension.equals(".m2a") || extension.equals(".mp2") || extension.equals(".mpga"))
                    type = "audio/mpeg";
                else if(extension.equals(".3gp"))
                    type = "audio/3gpp";
                else if(extension.equals(".mp3"))
                    type = "audio/mpeg3";
                else if(extension.equals(".wav"))
                	type = "audio/wav";
                //image
                else if(extension.equals(".bm") || extension.equals(".bmp"))
                    type = "image/bmp";
                else if(extension.equals(".gif"))
                    type = "image/gif";
                else if(extension.equals(".jfif") || extension.equals(".jfif-tbnl") || extension.equals(".jpe")
                    || extension.equals(".jpeg") || extension.equals(".jpg"))
                    type = "image/jpeg";
                else if(extension.equals(".pic") || extension.equals(".pict"))
                	type = "image/pict";
                else if(extension.equals(".png") || extension.equals(".x-png"))
                	type = "image/png";
                else if(extension.equals(".tif") || extension.equals(".tiff"))
                	type = "image/tiff";
                else if(extension.equals(".ico"))
                	type = "image/x-icon";
                //text
                else if(extension.equals(".css"))
                    type = "text/css";
                else if(extension.equals(".acgi") || extension.equals(".htm")
                    || extension.equals(".html") || extension.equals(".htmls")
                    || extension.equals(".htx") || extension.equals(".shtml"))
                    type = "text/html";
                else if(extension.equals(".rt") || extension.equals(".rtf")
                    || extension.equals(".rtx"))
                    type = "text/richtext";
                //video
                else if(extension.equals(".afl"))
                    type = "video/animaflex";
                else if(extension.equals(".avi"))
                    type = "video/avi";
                else if(extension.equals(".m1v") || extension.equals(".m2v") || extension.equals(".mpa")
                    || extension.equals(".mpe") || extension.equals(".mpeg") || extension.equals(".mpg"))
                    type = "video/mpeg";
                else if(extension.equals(".moov") || extension.equals(".mov") || extension.equals(".qt"))
                	type = "video/quicktime";
                //windows
                else if(extension.equals(".wmf"))
                    type = "windows/metafile";
                else
                	type = "text/plain";
            } else {
            	//no extension
            	type = "text/plain";
            }
        }

        // Whichever path produced video/3gpp, it is reported as audio/3gpp, the same value the
        // fallback table gives for ".3gp".
        if(type != null && "video/3gpp".equals(type)) {
        	//report 3GPP as audio
        	type = "audio/3gpp";
        }

        return type;
    }

    public static File getVideoDir() {
        return videoDir;
    }

    public static String getVideoDirPath() {
        return (videoDir != null) ? videoDir.getPath() : null;
    }

    /**
     * Starts from the primary app-specific external directory. On KitKat and later, it scans every
     * app-specific external directory in three passes of falling preference. A later pass runs
     * only if the earlier ones found nothing. setupVideoDir then creates and checks whichever
     * directory was chosen.
     */
    public static void InitializeVideoDir(Context context) {
        File extVD = null;
        videoDir = context.getExternalFilesDir(null);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getExternalFilesDirs can hold null entries for volumes that are not available, so
            // each entry is checked for null before its path is read.
            for(File f : context.getExternalFilesDirs(null)) {
                if(f != null) {
                    if(f.getPath() != null) {
                        if(!f.getPath().isEmpty()) {
                            // First pass: the first path containing "extsdcard", ignoring case,
                            // wins at once.
                            if(f.getPath().toLowerCase().contains("extsdcard")) {
                                extVD = f;
                                break;
                            }
                        }
                    }
                }
            }

            if(extVD == null) {
                for(File f : context.getExternalFilesDirs(null)) {
                    if(f != null) {
                        if(f.getPath() != null) {
                            if(!f.getPath().isEmpty()) {
                                // Second pass: among the paths containing "sdcard", it keeps the
                                // one that sorts last ignoring case. For example, a path under
                                // "sdcard1" beats one under "sdcard0".
                                if(f.getPath().toLowerCase().contains("sdcard") && (extVD == null || f.getPath().compareToIgnoreCase(extVD.getPath()) > 0))
                                    extVD = f;
                            }
                        }
                    }
                }
            }

            if(extVD == null) {
                for(File f : context.getExternalFilesDirs(null)) {
                    if(f != null) {
                        if(f.getPath() != null) {
                            if(!f.getPath().isEmpty()) {
                                // Third pass: any readable directory whose path differs from the
                                // primary storage root and contains no "emulated". There is no
                                // break, so the last match in the array wins.
                                if(!f.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                    if(f.isDirectory() && f.canRead()) {
                                        if(!f.getPath().toLowerCase().contains("emulated"))
                                            extVD = f;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Before KitKat, or when no pass matched, the directory from getExternalFilesDir is kept.
        if(extVD != null)
            videoDir = extVD;

        setupVideoDir(context, videoDir);
    }

    private static void setupVideoDir(Context context, File videoDir) {
        // mkdir creates only the last path element, so a missing parent makes it fail. Failures
        // are shown as a toast and never thrown, so initialization completes either way.
        if(!videoDir.exists()) {
            boolean mkdirSuccess = videoDir.mkdir();

            if(!mkdirSuccess)
                Globals.showToast(context, "Erro ao inicializar pasta de vídeos/filmagens");
        }

        String extStorageState = Environment.getExternalStorageState();

        // From Lollipop on, the mount state is read for the volume that holds videoDir. Before
        // that, the primary external storage state is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            extStorageState = Environment.getExternalStorageState(videoDir);

        // All three checks must pass: an existing directory, write permission, and a volume
        // mounted read-write. A read-only mount reports a different state and fails the last
        // check.
        boolean isReadWrite = (videoDir.isDirectory() && videoDir.canWrite() && Environment.MEDIA_MOUNTED.equals(extStorageState));

        if(!isReadWrite)
            Globals.showToast(context, "Erro ao acessar/escrever pasta de vídeos/filmagens");
    }
}
