/*
 * Stand-in for the phone's media store (authority "media"), for runs under Robolectric and for
 * tests only. It keeps images, video and audio rows with the columns the app reads, and does the
 * media scanner's part: an inserted file goes to the table its MIME type names, with its name,
 * folder and dates, and a video with its length and size read from the MP4 file.
 */
package host;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.IOException;

public class MediaStoreProvider extends HostProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " mime_type TEXT, date_added INTEGER, date_modified INTEGER, bucket_display_name TEXT,"
            + " width INTEGER, height INTEGER, duration INTEGER DEFAULT 0, title TEXT, album TEXT, artist TEXT,"
            + " is_music INTEGER DEFAULT 1)";

    @Override
    protected String[] schema() {
        return new String[] { "CREATE TABLE images " + COLUMNS, "CREATE TABLE video " + COLUMNS,
                "CREATE TABLE audio " + COLUMNS };
    }

    /** content://media/external/{images,video,audio}/media[/id] */
    @Override
    protected String tableOf(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        Uri target = uri;
        if (mime != null && mime.startsWith("video/")) {
            target = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mime != null && mime.startsWith("audio/")) {
            target = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (mime != null && mime.startsWith("image/")) {
            target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        long seconds = file.lastModified() / 1000;
        putIfAbsent(values, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        putIfAbsent(values, "bucket_display_name", file.getParentFile().getName());
        putIfAbsent(values, MediaStore.MediaColumns.DATE_ADDED, seconds);
        putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, seconds);
        putIfAbsent(values, "title", file.getName().replaceFirst("\\.[^.]*$", ""));
        if (target.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            putIfAbsent(values, "artist", "<unknown>");
            putIfAbsent(values, "album", file.getParentFile().getName());
        }
        if (target.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) && !values.containsKey("duration")) {
            scanVideo(file, values);
        }
        return super.insert(target, values);
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) {
            values.put(key, String.valueOf(value));
        }
    }

    /**
     * Only MP4 files are read here, unlike the platform's media scanner, which also reads other
     * containers such as WebM or Matroska. For a file in any other format, or one that fails to
     * read, the duration is stored as 0, and width and height are left unset.
     */
    private static void scanVideo(File file, ContentValues values) {
        try (SeekableByteChannel channel = NIOUtils.readableChannel(file)) {
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
            values.put("duration", Math.round(meta.getTotalDuration() * 1000));
            Size size = meta.getVideoCodecMeta().getSize();
            values.put("width", size.getWidth());
            values.put("height", size.getHeight());
        } catch (IOException | RuntimeException e) {
            values.put("duration", 0);
        }
    }
}
