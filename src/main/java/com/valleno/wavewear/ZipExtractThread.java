/*
 * Extracts zip archives into the data directory's CommandDatabase.subDir folder and starts a
 * RuleFileImportThread for each extracted file ending in ".xml". With a non-empty path it extracts
 * that one archive; otherwise it extracts every file in WaveServer.zipFiles. Each archive is
 * deleted once processed, whether or not extraction succeeded. If progress display is wanted and
 * no progress task is set, it shows a dialog on the UI thread at the start and dismisses it at the
 * end.
 */
package com.valleno.wavewear;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractThread extends Thread
{
    /**
     * An empty path selects the zipFiles list instead of a single archive.
     */
    public String path = "";

    public ZipExtractThread(String s)
    {
        path = s;
    }

    /**
     * Canonical paths resolve ".." parts and symbolic links before the check. The trailing
     * separator keeps a sibling such as "/data/xy" from passing as inside "/data/x".
     */
    private static boolean isWithin(String base, File f) throws IOException
    {
        String b = new File(base).getCanonicalPath();
        String p = f.getCanonicalPath();
        return p.equals(b) || p.startsWith(b + File.separator);
    }

    public void run()
    {
        // Records whether this thread opened the dialog, so the end dismisses only a dialog this
        // thread showed.
        boolean showdlg = false;

        // Create progress dialog
        if (WaveServer.mainActivity != null && WaveServer.showProgress && WaveServer.progressTask == null)
        {
            // Show progress dialog
            WaveServer.progressTask = new ProgressDialogTask(Objects.requireNonNull(WaveServer.instance));
            WaveServer.mainActivity.runOnUiThread(WaveServer.progressTask);
            showdlg = true;
        }

        String extractPath = WaveServer.dataDir.getAbsolutePath() + CommandDatabase.subDir;
        try
        {
            if (path.length() > 0)
            {
                // Single file mode
                File f = new File(path);
                InputStream is = new FileInputStream(f);
                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
                try
                {
                    ZipEntry ze;
                    while ((ze = zis.getNextEntry()) != null)
                    {
                        // Each entry is read fully into memory before its name is checked, so the
                        // whole entry's size is held at once.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int count;

                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((count = zis.read(buffer)) != -1)
                        {
                            baos.write(buffer, 0, count);
                        }

                        String filename = ze.getName();
                        // Entries whose resolved path falls outside extractPath, such as names
                        // containing "../", are skipped without writing.
                        if (!isWithin(extractPath, new File(extractPath + "/" + filename)))
                        {
                            continue;
                        }

                        // Create directory before extracting file (if not already created)
                        int dirpos = filename.lastIndexOf('/');
                        // A name with no slash, or only a leading one, creates no folder. For
                        // "rules/" dirpos is 5, which equals length - 1, so folder "rules" is made
                        // and the entry is skipped.
                        if (dirpos > 0)
                        {
                            String dir = filename.substring(0, dirpos);
                            File fmk = new File(extractPath + "/" + dir);
                            fmk.mkdirs();

                            // Skip directory entries
                            if (dirpos == filename.length() - 1)
                            {
                                continue;
                            }
                        }

                        byte[] bytes = baos.toByteArray();
                        File fextract = new File(extractPath + "/" + filename);
                        // createNewFile does nothing for an existing file; FileOutputStream then
                        // truncates it, so existing files are overwritten.
                        fextract.createNewFile();
                        OutputStream output = new FileOutputStream(fextract);
                        try
                        {
                            output.write(bytes, 0, bytes.length);
                        }
                        finally
                        {
                            output.close();
                        }

                        // Parse extracted XML files
                        if (fextract.getAbsolutePath().endsWith(".xml"))
                        {
                            // Each XML file gets its own import thread that runs alongside further
                            // extraction, and nothing waits for these threads.
                            RuleFileImportThread xp = new RuleFileImportThread(fextract.getAbsolutePath());
                            xp.start();

                        }
                    }
                }
                finally
                {
                    // Streams are closed and the archive is deleted even when extraction throws.
                    // The exception then reaches the outer catch.
                    zis.close();
                    is.close();
                    f.delete();
                }
            }
            else
            {
                // Unzip all the files in the list
                for (File f : WaveServer.zipFiles)
                {
                    // Follows the same per-entry rules as single-file mode. An exception on one
                    // archive reaches the outer catch and stops the remaining archives, though the
                    // failing archive is still deleted.
                    InputStream is = new FileInputStream(f);
                    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
                    try
                    {
                        ZipEntry ze;
                        while ((ze = zis.getNextEntry()) != null)
                        {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int count;

                            while ((count = zis.read(buffer)) != -1)
                            {
                                baos.write(buffer, 0, count);
                            }

                            String filename = ze.getName();
                            if (!isWithin(extractPath, new File(extractPath + "/" + filename)))
                            {
                                continue;
                            }

                            // Create directory before extracting file (if not already created)
                            int dirpos = filename.lastIndexOf('/');
                            if (dirpos > 0)
                            {
                                String dir = filename.substring(0, dirpos);
                                File fmk = new File(extractPath + "/" + dir);
                                fmk.mkdirs();

                                // Skip directory entries
                                if (dirpos == filename.length() - 1)
                                {
                                    continue;
                                }
                            }

                            byte[] bytes = baos.toByteArray();
                            File fextract = new File(extractPath + "/" + filename);
                            fextract.createNewFile();
                            OutputStream output = new FileOutputStream(fextract);
                            try
                            {
                                output.write(bytes, 0, bytes.length);
                            }
                            finally
                            {
                                output.close();
                            }

                            // Parse extracted XML files
                            if (fextract.getAbsolutePath().endsWith(".xml"))
                            {
                                RuleFileImportThread xp = new RuleFileImportThread(fextract.getAbsolutePath());
                                xp.start();

                            }
                        }
                    }
                    finally
                    {
                        zis.close();
                        is.close();
                        f.delete();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Failures are only logged, and the dialog is still dismissed below.
            DebugLog.logException(e);
        }

        // Close the progress dialog message
        if (WaveServer.progressTask != null && showdlg)
        {
            // The dismissal runs on the UI thread, matching how the dialog was shown.
            DialogDismissTask ddt = new DialogDismissTask(Objects.requireNonNull(WaveServer.instance));
            WaveServer.mainActivity.runOnUiThread(ddt);
        }
    }
}
