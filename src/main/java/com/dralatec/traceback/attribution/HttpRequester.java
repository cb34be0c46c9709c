/*
 * Sends JSON to a URL as a signed request, gzipped when large, or fetches a URL, and wraps the
 * outcome in an HttpResponse. postJson and fetch open an HttpURLConnection and set it up. They
 * time the exchange with Clock.elapsedRealtime, read the body through readBody, then read the
 * status code and message. Any exception in either is logged and becomes a null result, which
 * getBody accepts. Header names and values, request methods and log texts are all built at run
 * time by decrypt from the shared static table chars.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class HttpRequester {

    /**
     * Not used as a serialization id here: decrypt multiplies each character index by this value
     * as part of its XOR mask.
     */
    private static long serialVersionUID = 2066974892274318638L;

    /**
     * Encoded characters read by decrypt; a call reads the slice from offset to offset + length -
     * 1.
     */
    private static char[] chars = {};

    /**
     * Returns null if any step fails, including URL parsing, connecting, signing, compression or
     * writing.
     */
    public static HttpResponse postJson(JSONObject json, String urlString) {
        String body = null;
        int code = 0;
        String message = null;

        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(decrypt(95, '\u4963', 4).intern());
            connection.setRequestProperty(decrypt(99, '\0', 12).intern(),
                    decrypt(111, '\0', 31).intern());
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);

            String contents = json.toString();
            String hash = Clock.computeSignature(contents);
            // The signature from Clock is computed over the plain JSON text, so it does not cover
            // itself. It is then spliced in before the final closing brace, between two decoded
            // fragments. A JSONObject's text ends in '}', so lastIndexOf does not return -1 here.
            contents = contents.substring(0, contents.lastIndexOf('}')) + decrypt(
                    167, '\uf823', 7).intern() + hash + decrypt(
                    174, '\u45e4', 2).intern();

            byte[] content = contents.getBytes(decrypt(70, '\uaee0', 5).intern());
            // Larger payloads are sent compressed
            if (contents.length() > 256) {
                // The threshold counts characters of contents, not encoded bytes: a 300-character
                // text is gzipped and gets this extra header, while a 256-character one is sent as
                // is.
                connection.setRequestProperty(decrypt(75, '\0', 16).intern(),
                        decrypt(91, '\u41b1', 4).intern());
                content = gzip(content);
            }

            // Timing starts after setup, so the duration covers connecting, uploading and reading
            // the reply.
            long start = Clock.elapsedRealtime();
            DataOutputStream writer = null;
            try {
                connection.connect();
                writer = new DataOutputStream(connection.getOutputStream());
                writer.write(content);
                writer.flush();
            } finally {
                // Closing the writer also closes the connection's output stream; a close error is
                // ignored so it cannot replace the outcome of the write.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                    }
                }
            }

            // The body is read before the status. For an error status getInputStream throws, so
            // readBody logs and returns null, yet the code and message below are still read.
            body = readBody(connection);
            code = connection.getResponseCode();
            message = connection.getResponseMessage();

            // Only failed exchanges drop the connection explicitly; successful ones are left to
            // the connection's own handling.
            if (code >= 400) {
                connection.disconnect();
            }

            return new HttpResponse(body, code, message, Clock.elapsedRealtime() - start);

        } catch (Exception ex) {
            LogUtils.LogError(decrypt(0, '\0', 15).intern(),
                    decrypt(15, '\0', 28).intern()
                            + ex.getLocalizedMessage(), ex);
        }

        return null;
    }

    public static HttpResponse fetch(String urlString) {
        String body;
        int code;
        String message;

        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // No body is written, so readBody's call to getInputStream is what actually connects.
            connection.setRequestMethod(decrypt(142, '\u1c1a', 3).intern());

            // Timing starts before that implicit connect, so the duration includes it.
            long start = Clock.elapsedRealtime();
            body = readBody(connection);
            code = connection.getResponseCode();
            message = connection.getResponseMessage();

            if (code >= 400) {
                connection.disconnect();
            }

            return new HttpResponse(body, code, message, Clock.elapsedRealtime() - start);

        } catch (Exception ex) {
            LogUtils.LogError(decrypt(0, '\0', 15).intern(),
                    decrypt(43, '\0', 27).intern() + ex.getLocalizedMessage(), ex);
        }

        return null;
    }

    /**
     * Reads the whole response as text in the platform default charset, or returns null if reading
     * fails.
     */
    private static String readBody(HttpURLConnection connection) {
        String result = null;

        InputStream input = null;
        BufferedReader reader = null;
        try {
            input = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(input));

            StringBuffer response = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with a carriage return
                if (response.length() > 0) {
                    // The separator goes only between lines, so "a\nb\n" becomes "a\rb" and the
                    // final line break is dropped.
                    response.append('\r');
                }
                response.append(line);
            }
            result = response.toString();

        } catch (Exception ex) {
            LogUtils.LogError(decrypt(0, '\0', 15).intern(),
                    decrypt(145, '\u7440', 22).intern(), ex);
        } finally {
            // Each close is tried on its own and its error swallowed; both wrap the same stream,
            // so closing twice does no harm.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
        }

        return result;
    }

    private static byte[] gzip(byte[] content) {
        byte[] result = null;

        GZIPOutputStream writer = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            writer = new GZIPOutputStream(stream);
            writer.write(content);
            writer.flush();
            // Closing writes the gzip trailer, which must happen before toByteArray or the bytes
            // would be incomplete; the second close in finally then does nothing.
            writer.close();
            result = stream.toByteArray();

        } catch (Exception ex) {
            // Failures are rethrown unchecked; postJson's catch logs them and returns null.
            throw new RuntimeException(ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                }
            }
        }

        return result;
    }

    /**
     * Lets callers pass a failed postJson or fetch result directly; null maps to a null body.
     */
    public static String getBody(HttpResponse response) {
        if (response == null) {
            return null;
        }

        return response.getBody();
    }

    /**
     * Each character is chars[offset + index] XORed with index * serialVersionUID and with key,
     * then cut to 16 bits. At index 0 the middle term is 0, so the first character is
     * chars[offset] ^ key.
     */
    private static String decrypt(int offset, char key, int length) {
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (chars[offset + index] ^ index * serialVersionUID ^ key);
        }

        return new String(result);
    }
}
