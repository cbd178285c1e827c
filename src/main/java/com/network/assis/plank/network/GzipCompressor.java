/*
 * Compresses and expands byte arrays in memory in the gzip format. gzip and gunzip wrap the array
 * in a ByteArrayInputStream, copy it through gzipStream or gunzipStream into a
 * ByteArrayOutputStream, and return that buffer. The stream helpers catch and print their own
 * errors. A failure inside them therefore still returns whatever was written so far, often an
 * empty array, rather than null.
 */
package com.network.assis.plank.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class GzipCompressor {

    public static final int BUFFER = 1024;

    /**
     * Returns null only when setup fails, such as for a null array.
     */
    static byte[] gzip(byte[] data) {
        byte[] b = null;
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(data);
            bos = new ByteArrayOutputStream();
            gzipStream(bis, bos);
            // Read after gzipStream has finished and closed the gzip stream, so the trailer is
            // already in the buffer.
            b = bos.toByteArray();
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * data转换为GZIP
     */
    private static void gzipStream(InputStream input, OutputStream output) {
        GZIPOutputStream out = null;
        try {
            out = new GZIPOutputStream(output);
            byte[] buffer = new byte[BUFFER];
            int n;
            while ((n = input.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
            }
            // Writes the remaining compressed data and the CRC and length trailer, which gunzip
            // needs to read the stream to its end.
            out.finish();
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // Closing the gzip stream also closes the wrapped ByteArrayOutputStream, which
                    // has no effect on its buffer.
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static byte[] gunzip(byte[] data) {
        ByteArrayOutputStream bos = null;
        byte[] result = null;
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(data);
            bos = new ByteArrayOutputStream();
            gunzipStream(bis, bos);
            result = bos.toByteArray();
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void gunzipStream(InputStream input, OutputStream output) {
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(input);
            byte[] buffer = new byte[BUFFER];
            int n;
            // Reads expanded bytes in chunks of up to BUFFER. Input that is not gzip fails in the
            // constructor with nothing written, so gunzip returns an empty array. A truncated
            // stream keeps the bytes already copied.
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(in != null){
                    in.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
