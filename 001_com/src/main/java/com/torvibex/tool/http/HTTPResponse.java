package com.torvibex.tool.http;

/**
 * HTTP response status codes: success test and standard reason phrases.
 */
public final class HTTPResponse
	{

	private HTTPResponse()
		{
		}

	/**
	 * Tests a status code for a response whose body comes from the input stream. Informational,
	 * success and redirect codes (below 400) count, since the connection gives no error stream for
	 * them.
	 *
	 * @param code HTTP status code
	 * @return True for a code below 400
	 */
	public static boolean isSuccess(int code)
		{
		return code < 400;
		}

	/**
	 * Standard reason phrase of a status code.
	 *
	 * @param code HTTP status code
	 * @return The reason phrase, "Unknown" for a code with none
	 */
	public static String getDefaultReason(int code)
		{
		switch (code)
			{
			case 100: return "Continue";
			case 101: return "Switching Protocols";
			case 200: return "OK";
			case 201: return "Created";
			case 202: return "Accepted";
			case 203: return "Non-Authoritative Information";
			case 204: return "No Content";
			case 205: return "Reset Content";
			case 206: return "Partial Content";
			case 300: return "Multiple Choices";
			case 301: return "Moved Permanently";
			case 302: return "Found";
			case 303: return "See Other";
			case 304: return "Not Modified";
			case 305: return "Use Proxy";
			case 307: return "Temporary Redirect";
			case 308: return "Permanent Redirect";
			case 400: return "Bad Request";
			case 401: return "Unauthorized";
			case 402: return "Payment Required";
			case 403: return "Forbidden";
			case 404: return "Not Found";
			case 405: return "Method Not Allowed";
			case 406: return "Not Acceptable";
			case 407: return "Proxy Authentication Required";
			case 408: return "Request Timeout";
			case 409: return "Conflict";
			case 410: return "Gone";
			case 411: return "Length Required";
			case 412: return "Precondition Failed";
			case 413: return "Payload Too Large";
			case 414: return "URI Too Long";
			case 415: return "Unsupported Media Type";
			case 416: return "Range Not Satisfiable";
			case 417: return "Expectation Failed";
			case 426: return "Upgrade Required";
			case 429: return "Too Many Requests";
			case 500: return "Internal Server Error";
			case 501: return "Not Implemented";
			case 502: return "Bad Gateway";
			case 503: return "Service Unavailable";
			case 504: return "Gateway Timeout";
			case 505: return "HTTP Version Not Supported";
			default: return "Unknown";
			}
		}
	}
