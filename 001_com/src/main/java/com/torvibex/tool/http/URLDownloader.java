package com.torvibex.tool.http;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.http.har.HarTimings;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.stream.BufferOutputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Simple utility class to download the content of an URL into an OutputStream
 * and process optional request header fields.
 * 
 */
public final class URLDownloader {

	//
	// Instance fields
	//

	/**
	 * If true (default) will report all connection details (urls, request and
	 * response headers) to the application out.
	 */
	private boolean log = true;

	/** HTTP connection timeout in milliseconds */
	private int connectTimeout;

	/** HTTP read timeout in milliseconds */
	private int readTimeout;

	/** Map of the default header fields */
	private Map<String, String> defaultHeaders;

	/**
	 * Cookie, registered from responses and sent to servers when the same
	 * URLDownloader instance is used.
	 */
	private String cookie;

	/** Save header fields of last response */
	private Map<String, List<String>> lastResponseHeaderFields;

	/** Timing information from last request */
	private HarTimings lastTiming;

	/**
	 * If true, will relax hostname checks of SSL certificates on the server
	 * (see the InsecureHTTPS class.)
	 */
	private boolean relaxHostChecking;

	/** Error message from last response */
	private String lastResponseError;

	//
	// Constructor and initialization
	//

	/**
	 * Constructor.
	 */
	public URLDownloader() {
		this(new String[0], new String[0]);
	}

	/**
	 * Constructor.
	 * 
	 * @param na
	 *            Array of name strings.
	 * @param va
	 *            Array of value strings.
	 */
	public URLDownloader(String[] na, String[] va) {
		this(URLDownloader.toMap(na, va));
	}

	/**
	 * Constructor.
	 * 
	 * @param defaultHeaderFields
	 *            Default header fields.
	 */
	public URLDownloader(Map<String, String> defaultHeaderFields) {
		// 60000 ms (60 s) is the fallback given to Numbers.getInteger for each timeout.
		this.connectTimeout = Numbers.getInteger(
				Settings.get("urldownloader.timeout.connect"), 60000);
		this.readTimeout = Numbers.getInteger(
				Settings.get("urldownloader.timeout.read"), 60000);
		// The given map is copied, so later changes to it are not seen. Headers are sent in sorted
		// key order.
		this.defaultHeaders = defaultHeaderFields != null
				? new TreeMap<String, String>(defaultHeaderFields)
				: new TreeMap<String, String>();
		this.relaxHostChecking = false;
	}

	/**
	 * Convert Name/value pairs to a TreeMap, ignores invalid input data (returns
	 * null if number of name and value strings differ or one of the arrays is
	 * null).
	 * 
	 * @param na
	 *            Array of name strings.
	 * @param va
	 *            Array of value strings.
	 * @return Map.
	 */
	private static Map<String, String> toMap(String[] na, String[] va) {
		// Stays null when either array is null or their lengths differ.
		Map<String, String> map = null;

		if (na != null && va != null) {
			if (na.length == va.length) {
				map = new TreeMap<String, String>();
				for (int i = 0; i < na.length; i++) {
					map.put(na[i], va[i]);
				}
			}
		}

		return map;
	}

	/**
	 * Get all default header fields.
	 * 
	 * @return Default header fields map.
	 */
	public final Map<String, String> getDefaultHeaderFields() {
		// Returns the live map, so changes made through it affect later requests.
		return defaultHeaders;
	}

	//
	// log setting
	//

	/**
	 * Turn logging on or off.
	 * 
	 * @param o
	 *            If true, all details are logged.
	 */
	public final void setLog(boolean o) {
		log = o;
	}

	/**
	 * Configure connection timeouts. Default timeouts are (in milliseconds): 60
	 * seconds for connection, 60 seconds for read operations.
	 * 
	 * @param connectT
	 *            Connect timeout.
	 * @param readT
	 *            Read timeout.
	 */
	public final void setTimeouts(int connectT, int readT) {
		this.connectTimeout = connectT;
		this.readTimeout = readT;
	}

	/**
	 * Returns the relax host checking setting.
	 * 
	 * @return True if checking is relaxed.
	 */
	public final boolean getRelaxHostChecking() {
		return this.relaxHostChecking;
	}

	/**
	 * Sets relax host checking for HTTPS connections.
	 * Default is false.
	 * @param r If set to true will bypass hostname checks for SSL certificates.
	 */
	public final void setRelaxHostChecking(boolean r) {
		this.relaxHostChecking = r;
	}

	//
	// Simplest download() interface: default request method
	//

	public final Map<String, List<String>> download(
			String urlString, Map<String, String> requestHeaders,
			byte[] postData, int postDataLen,
			OutputStream out, String errorContentType)
			throws MalformedURLException, IOException, GeneralSecurityException {

		// A null method leaves HttpURLConnection's default: GET, or POST when post data is given.
		return download(null, urlString, requestHeaders, postData, postDataLen, out, errorContentType);
	}

	//
	// Main download() method
	//

	/**
	 * Performs a download using all default and given request header fields.
	 * Optional postdata buffer can be supplied for POST. If contentType is not
	 * null and the response has that content type, the content is read and a
	 * RuntimeException containing it is thrown. Running this method updates
	 * the saved timings and response header field map.
	 * 
	 * @param method
	 *            Request method, or null for the default.
	 * @param urlString
	 *            URL of document to download.
	 * @param requestHeaders
	 *            MAP containing the request headers, key is name and value is
	 *            value ("name":"value") Content-Length is supplied
	 *            automatically.
	 * @param postData
	 *            Buffer to send to server when POSTing (optional).
	 * @param postDataLen
	 *            Number of valid bytes in postData (set to zero if unknown).
	 * @param out
	 *            Stream to send the read data to.
	 * @param contentType
	 *            Content type of error responses (optional).
	 * @return the response headers. These can also be obtained from the method
	 *         {@link #getLastResponseHeaderFields()}.
	 * @throws java.net.MalformedURLException
	 * @throws IOException
	 */
	public final Map<String, List<String>> download(
			String method, String urlString, Map<String, String> requestHeaders,
			byte[] postData, int postDataLen,
			OutputStream out, String contentType) 
					throws MalformedURLException, IOException, GeneralSecurityException {

		if (log)
			Message.print("URLDownloader", "Downloading URL '" + urlString + "'");

		//
		// Open connection, set timeouts
		//
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// A length of 0 with a buffer means the whole buffer is posted.
		if (postData != null && postDataLen == 0)
			postDataLen = postData.length;
		// Output is enabled only when there is something to post. With output on and no explicit
		// method, HttpURLConnection sends POST instead of GET.
		conn.setDoOutput(postDataLen > 0);
		conn.setDoInput(true);
		conn.setConnectTimeout(this.connectTimeout);
		conn.setReadTimeout(this.readTimeout);
		// Caches are off, so every call reaches the server.
		conn.setUseCaches(false);

		HttpURLConnection httpConn = null;
		if (conn instanceof HttpURLConnection) {
			httpConn = (HttpURLConnection) conn;
		}

		//
		// Set request method if not already set
		//
		if (method != null) {
			if (log)
				Message.print("URLDownloader", "Setting request method '" + method + "'");

			// PATCH may be rejected by HttpURLConnection; failures are logged and rethrown.
			if (method.equals("PATCH")) {
				try {
					Message.printWarning("URLDownloader", "Patching 'method' field of HttpURLConnection to '"
							+ method + "'");
					httpConn.setRequestMethod(method);
				} catch (Exception e1) {
					Message.printError("URLDownloader", e1, "Error while setting 'method' field of HttpURLConnection");
					throw new IOException("Could not set request method '" + method + "'", e1);
				}
			}
			else {
				httpConn.setRequestMethod(method);
			}
		}

		//
		// Relax SSL hostname checks on the server side?
		//
		if (this.relaxHostChecking && (conn instanceof HttpsURLConnection)) {
			if (log)
				Message.print("URLDownloader", "Relaxing server hostname check");
			InsecureHTTPS.relaxHostChecking(conn);
		}

		//
		// Set cookie
		//
		if (this.cookie != null) {
			if (log)
				Message.print("URLDownloader", "Using stored cookie");
			// The cookie is set before the header maps, so a "Cookie" entry in either map
			// overrides it.
			conn.setRequestProperty("Cookie", this.cookie);
		}

		//
		// Set default request header fields
		//
		Iterator<?> it = defaultHeaders.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<?, ?> field = (Map.Entry<?, ?>) it.next();
			if (log)
				Message.print("URLDownloader", "Setting request property '" + (String) field.getKey() + "' to '" + (String) field.getValue() + "'");

			conn.setRequestProperty((String) field.getKey(), (String) field.getValue());
		}

		//
		// Set given request header fields
		//
		if (requestHeaders != null) {
			it = requestHeaders.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> field = (Map.Entry<?, ?>) it.next();
				if (log)
					Message.print("URLDownloader", "Setting request property '" + (String) field.getKey() + "' to '" + (String) field.getValue() + "'");

				conn.setRequestProperty((String) field.getKey(), (String) field.getValue());
			}
		}

		//
		// Connect
		//
		if (log)
			Message.print("URLDownloader", "Connecting to '" + urlString + "'");

		long tConnectS = System.currentTimeMillis();
		conn.connect();
		long tConnectE = System.currentTimeMillis();
		if (log)
			Message.print("URLDownloader", "Connected in " + (tConnectE - tConnectS) + " ms.");

		//
		// Post data, if any.
		//
		if (postDataLen > 0) {
			if (log)
				Message.print("URLDownloader", "Posting " + postDataLen + " bytes");

			OutputStream out2 = conn.getOutputStream();
			out2.write(postData, 0, postDataLen);
			out2.flush();

			if (log)
				Message.print("URLDownloader", "All data has been posted");
		}

		//
		// Get response headers and save them into instance variables for others.
		//
		long tHeaderS = System.currentTimeMillis();

		if (log)
			Message.print("URLDownloader", "Getting response headers");
		// The response is read here, so this call also waits for the server. The map holds the
		// status line under the null key, which getResponseCode relies on.
		Map<String, List<String>> responseHeaders = conn.getHeaderFields();
		long tHeaderE = System.currentTimeMillis();

		String[] responseHeaderNames = responseHeaders.keySet().toArray(new String[0]);

		if (log)
			Message.print("URLDownloader", responseHeaderNames.length + " HTTP response header fields:");

		if (log) {
			for (int i = 0; i < responseHeaderNames.length; i++) {
				Object val = responseHeaders.get(responseHeaderNames[i]);
				Message.print("URLDownloader", "Field '" + responseHeaderNames[i] + "' is '" + val + "'");
			}
		}

		//
		// Stores the cookie internally and send it back to servers if this storage object is
		// used with each request (ex: download the HTML index file, then some images).
		//
		String cookiePiece;
		if ((cookiePiece = conn.getHeaderField("Set-Cookie")) != null) {
			int i;
			// Only the name=value part before the first ';' is kept, and it replaces any earlier
			// cookie. getHeaderField returns only the last Set-Cookie header.
			if ((i = cookiePiece.indexOf(";")) >= 0) cookiePiece = cookiePiece.substring(0, i);
			this.cookie = cookiePiece;
			if (log)
				Message.print("URLDownloader", "Storing cookie");
		}

		//
		// A response of the error content type is read and reported as a failure.
		//
		String responseType;

		// The whole Content-Type value is compared, ignoring case. A response of "text/xml;
		// charset=UTF-8" does not match "text/xml".
		if (contentType != null
				&& (responseType = conn.getContentType()) != null
				&& responseType.equalsIgnoreCase(contentType)) {

			StringBuffer errMsg = new StringBuffer(200);
			int b;

			if (log)
				Message.print("URLDownloader", "Reading error message");
			InputStream errIn = httpConn != null ? httpConn.getErrorStream() : null;
			if (errIn == null)
				errIn = conn.getInputStream();
			// Each byte becomes one char, so only single-byte text is kept as sent.
			while ((b = errIn.read()) >= 0)
				errMsg.append((char) b);
			errIn.close();

			throw new RuntimeException("URLDownloader : Failed to download, the error is '"  + errMsg + "'");
		}
		else {

			boolean responseErrorCode = false;
			if (httpConn != null) {
				int code = httpConn.getResponseCode();
				// A non-success code switches reading to the error stream and keeps a copy of the
				// body for logging.
				responseErrorCode = !HTTPResponse.isSuccess(code);
			}

			//
			// Download data
			//
			int len = conn.getContentLength();

			int totalBytes = 0;
			boolean download = true;

			// Method names are compared case-sensitively, so only "HEAD" skips the body.
			if (method != null) {
				if (method.equals("HEAD")) {
					download = false;
				}
			}

			BufferOutputStream fullResponseBuffer = null;
			if (responseErrorCode) {
				fullResponseBuffer = new BufferOutputStream();
			}

			if (download) {
				// getContentLength is -1 when the length is unknown, so the body is read until end
				// of stream. A length of 0 reads nothing.
				if (len < 0) {
					InputStream urlIn;
					if (responseErrorCode) {
						urlIn = httpConn.getErrorStream();
					}
					else {
						urlIn = conn.getInputStream();
					}

					if (log) Message.print("URLDownloader", "Unknown content length, downloading until end-of-stream");
					// getErrorStream returns null when the server sent no body.
					if (urlIn != null) {
						urlIn = new BufferedInputStream(urlIn, 4096);
						int b;
						try {
						while ((b = urlIn.read()) >= 0) {
							out.write(b);
							if (fullResponseBuffer != null) {
								fullResponseBuffer.write(b);
							}
							totalBytes++;

							// Bytes are counted one at a time here, so the progress line appears
							// at every 1048576 bytes, with logging on or off.
							if ((totalBytes % (1024 * 1024)) == 0) {
								Message.print("URLDownloader", "Downloaded " + totalBytes + " bytes from '" + urlString + "'");
							}
						}
						
						} catch (IOException e) {
							if (httpConn != null) httpConn.disconnect();
							throw e;
						} finally {
							urlIn.close();
						}
					}
					if (log) Message.print("URLDownloader", "Downloaded " + totalBytes + " bytes (unknown length)");
				}
				else if (len > 0) {
					InputStream urlIn;
					if (responseErrorCode) {
						urlIn = httpConn.getErrorStream();
					}
					else {
						urlIn = conn.getInputStream();
					}

					if (log) Message.print("URLDownloader", "Content length is " + len + " bytes");

					byte[] buffer = new byte[65536];

					int nb;
					try {
					// Each read asks for at most the bytes still expected. For len 100000 that is
					// up to 65536, then up to 34464. The loop stops at len bytes or at end of
					// stream, whichever comes first.
					while (totalBytes < len
							&& (nb = urlIn.read(buffer, 0, Math.min(len - totalBytes, buffer.length))) >= 0) {
						out.write(buffer, 0, nb);
						if (fullResponseBuffer != null) {
							fullResponseBuffer.write(buffer, 0, nb);
						}

						totalBytes += nb;

						// The progress line appears only when the running total is an exact
						// multiple of 1048576. It is printed even with logging off.
						if ((totalBytes % (1024 * 1024)) == 0) {
							Message.print("URLDownloader", "Downloaded " + totalBytes + " bytes from '" + urlString + "'");
						}
					}
					
					if (totalBytes < len) {
						throw new IOException("Connection closed after " + totalBytes + " of " + len + " bytes");
					}
					} catch (IOException e) {
						if (httpConn != null) httpConn.disconnect();
						throw e;
					} finally {
						urlIn.close();
					}
					if (log) Message.print("URLDownloader", "Downloaded " + len + " bytes (known length)");
				}
			}

			if (fullResponseBuffer != null) {
				// The body copy is decoded as UTF-8 only for the log line.
				String fullResponse = new String(fullResponseBuffer.getBuffer(), 0, fullResponseBuffer.getSize(), Charset.forName("UTF-8"));
				Message.print("URLDownloader", "Response: '" + fullResponse + "'");
			}
		}

		//
		// Save copy of headers
		//
		long tDownloadE = System.currentTimeMillis();

		// Durations of the four phases in ms. Connect covers connect(); send runs from connect end
		// to header start and includes posting; wait covers getHeaderFields(); receive runs to the
		// end of the body. Example: connect 0..120, headers 150..400, body done at 900 gives 120,
		// 30, 250, 500.
		this.lastTiming = new HarTimings(tConnectE - tConnectS,
				tHeaderS - tConnectE,
				tHeaderE - tHeaderS,
				tDownloadE - tHeaderE);
		// Reached only when no exception was thrown, so after the error-content-type exception the
		// previous timing and headers are kept.
		this.lastResponseHeaderFields = responseHeaders;

		//
		// Disconnect and return
		//
		if (httpConn != null) {
			httpConn.disconnect();
		}
		
		return responseHeaders;
	}

	//
	// Methods to facilitate sending of request headers
	//

	public final Map<String, List<String>> download(String urlString, String[] requestHeaderNames, String[] requestHeaderValues,
			byte[] postData, int postDataLen, OutputStream out, String contentType) throws MalformedURLException, IOException,
	GeneralSecurityException {
		return download(urlString, URLDownloader.toMap(requestHeaderNames, requestHeaderValues), postData, postDataLen, out, contentType);
	}

	public final Map<String, List<String>> download(String urlString, Map<String, String> requestHeaders, OutputStream out, String contentType)
			throws MalformedURLException, IOException,
			GeneralSecurityException {
		return download(urlString, requestHeaders, null, 0, out, contentType);
	}

	public final Map<String, List<String>> download(String urlString, String[] requestHeaderNames, String[] requestHeaderValues,
			OutputStream out, String contentType) throws MalformedURLException, IOException,
			GeneralSecurityException {
		return download(urlString, requestHeaderNames, requestHeaderValues, null, 0, out, contentType);
	}

	public final Map<String, List<String>> download(String urlString, ArrayList<String> requestHeaderNames,
			ArrayList<String> requestHeaderValues, OutputStream out,
			String contentType) throws MalformedURLException, IOException,
			GeneralSecurityException {
		return download(urlString, requestHeaderNames.toArray(new String[0]), requestHeaderValues.toArray(new String[0]),
				out, contentType);
	}

	public final Map<String, List<String>> download(String urlString, OutputStream out, String contentType) throws MalformedURLException,
	IOException, GeneralSecurityException {
		return download(urlString, new String[0], new String[0], out, contentType);
	}

	//
	// Last response headers access methods
	//

	/**
	 * Obtain response headers from the last response.
	 * 
	 * @return Map with the response headers of the last request.
	 */
	public final Map<String, List<String>> getLastResponseHeaderFields() {
		return this.lastResponseHeaderFields;
	}

	/**
	 * Get the HAR-styles timing information from the last request.
	 * 
	 * @return Timing, or null if no request has completed yet.
	 */
	public final HarTimings getLastTiming() {
		return this.lastTiming;
	}

	//
	// Static methods to access the response headers
	//

	/**
	 * Returns the HTTP response code from the returned first HTTP response
	 * header.
	 * 
	 * @param firstHeaderLine
	 *            First line of the response headers returned
	 *            by the HTTP server.
	 * @return The response code.
	 */
	public static int getResponseCodeFromFirstLine(String firstHeaderLine) {
		// Splits on single spaces. "HTTP/1.1 404 Not Found" gives 404. Fewer than two tokens or a
		// non-numeric code throws.
		String[] t = firstHeaderLine.split(" ");
		return Integer.parseInt(t[1]);

	}

	/**
	 * Shortcut.
	 * 
	 * @param responseHeaderFields 
	 *            Response header fields returned by the HTTP server.
	 * @return The response code.
	 */
	public static int getResponseCode(Map<String, List<String>> responseHeaderFields) {
		// The status line is stored under the null key of the header map.
		return getResponseCodeFromFirstLine(responseHeaderFields.get(null).get(0));
	}

	//
	// Error response access methods
	//

	/**
	 * @return Last response error message. Returns null if not set.
	 */
	public final String getLastResponseError() {
		return this.lastResponseError;
	}

	/**
	 * Set the last response error message.
	 * @param err Set the error message to this value.
	 */
	public final void setLastResponseError(String err) {
		// download() never sets this field, only callers do.
		this.lastResponseError = err;
	}

}
