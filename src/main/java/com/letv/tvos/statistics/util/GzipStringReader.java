/*
 * Decompresses a gzip stream and reads it line by line as ISO-8859-1 text. Every line, the last
 * one too, is joined with "\r\n", so "a\nb" becomes "a\r\nb\r\n".
 */
package com.letv.tvos.statistics.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public final class GzipStringReader {

	public static String readGzipString(InputStream responseStream)
			throws IOException {
		StringBuffer result = new StringBuffer();
		GZIPInputStream gzipStream = new GZIPInputStream(responseStream);
		InputStreamReader isr = new InputStreamReader(gzipStream, "ISO-8859-1");
		BufferedReader br = new BufferedReader(isr);
		String str;
		try {
			while ((str = br.readLine()) != null) {
				result.append(str);
				result.append("\r\n");
			}
		} finally {
			// Closing the reader and the gzip stream also closes the stream the caller passed in.
			isr.close();
			gzipStream.close();
		}
		return result.toString();
	}

}
