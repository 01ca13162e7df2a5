package vsv.mountainroot.libretorrent.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET for GetXMLFromServer.
 */
public class HttpHandler {

    /**
     * Returns the body that the URL answers with, or null when the server can't be reached.
     */
    public String CallServer(String url) {
        try (Reader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.append(buffer, 0, n);
            }
            return body.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the body line by line, each line ending in "\n".
     */
    public String StreamToString(String stream) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new StringReader(stream));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // A StringReader does not fail.
        }
        return text.toString();
    }
}
