package com.velbenor.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the device's MediaStore provider (authority "media"), which the test host lacks.
 * It writes a few short WAV files (8 kHz, 8-bit mono) and answers MediaStore.Audio.Media queries
 * with their _id, title, duration (read back from each file's header) and _data path.
 * {@link #install()} registers it and gives ShadowMediaPlayer media info for those files and
 * for the default alarm sound, so a MediaPlayer can play them.
 */
public class MediaStoreProvider extends ContentProvider {
    /** Titles of the files written, and their lengths in milliseconds. */
    public static final String[] TITLES = {"Morning Bell", "Soft Chime", "Wake Up"};
    /**
     * Paired with TITLES by index; both loops run to TITLES.length, so this must be at least as
     * long.
     */
    private static final int[] LENGTHS = {1500, 800, 2000};
    /**
     * One byte per sample, so this is also the byte rate written at offset 28 and read back by
     * durationOf.
     */
    private static final int RATE = 8000;

    private File dir;

    /** Registers the provider and the media info; returns it, its files are in {@link #file(int)}. */
    public static MediaStoreProvider install() {
        // "media" is the authority MediaStore content URIs use, so the app's audio queries land
        // here.
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < TITLES.length; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(provider.file(i).getPath()),
                    new ShadowMediaPlayer.MediaInfo(LENGTHS[i], 0));
        }
        // The default alarm sound gets 3000 ms, so an alarm with no chosen ringtone can play too.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        return provider;
    }

    public File file(int i) {
        // dir is set in onCreate, so the provider must be created first, as install does.
        return new File(dir, "ring" + i + ".wav");
    }

    @Override
    public boolean onCreate() {
        dir = new File(getContext().getFilesDir(), "Alarms");
        dir.mkdirs();
        try {
            for (int i = 0; i < TITLES.length; i++) {
                // Samples from milliseconds: 8000 * 1500 / 1000 = 12000 for the first file. The
                // tones are 220, 330 and 440 Hz.
                writeWav(file(i), RATE * LENGTHS[i] / 1000, 220 + 110 * i);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static void writeWav(File f, int samples, int hz) throws IOException {
        byte[] b = new byte[44 + samples];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
        // Then come PCM format 1, one channel, rate, byte rate, block align 1 and 8 bits.
        h.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int s = 0; s < samples; s++) {
            // 8-bit WAV samples are unsigned around 128; an amplitude of 100 keeps them within
            // 28..228.
            b[44 + s] = (byte) (128 + 100 * Math.sin(2 * Math.PI * hz * s / RATE));
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
    }

    /** Milliseconds of sound, from the header's byte rate (offset 28) and data size (offset 40). */
    private static long durationOf(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] h = new byte[44];
            in.readFully(h);
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // Data size over byte rate: 12000 * 1000 / 8000 = 1500 ms. A missing or short file
            // ends in the catch and reads as 0.
            return b.getInt(40) * 1000L / b.getInt(28);
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only the audio media table answers; any other URI gets null.
        if (!uri.getPath().endsWith("/audio/media")) {
            return null;
        }
        String[] all = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // A null projection means all four columns. RowBuilder.add skips any column the projection
        // left out.
        MatrixCursor cursor = new MatrixCursor(projection == null ? all : projection);
        for (int i = 0; i < TITLES.length; i++) {
            File f = file(i);
            // A removed file drops its row, and the other files keep their ids.
            if (!f.isFile()) {
                continue;
            }
            MatrixCursor.RowBuilder row = cursor.newRow();
            // Ids start at 1: file i has _id i + 1.
            row.add(MediaStore.Audio.Media._ID, i + 1).add(MediaStore.Audio.Media.TITLE, TITLES[i])
                    .add(MediaStore.Audio.Media.DURATION, durationOf(f))
                    .add(MediaStore.Audio.Media.DATA, f.getPath());
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
