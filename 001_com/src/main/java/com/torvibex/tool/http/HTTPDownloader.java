package com.torvibex.tool.http;

import com.torvibex.tool.Strings;
import com.torvibex.tool.XMLDocuments;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.datakey.JSON;
import com.torvibex.tool.promise.APromise;
import com.torvibex.tool.stream.BufferOutputStream;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class to download URL resources as text, JSON or XML.
 */

public final class HTTPDownloader
  {
  public static final String METHOD_OPTIONS = "OPTIONS" ;
  public static final String METHOD_GET     = "GET" ;
  public static final String METHOD_HEAD    = "HEAD" ;
  public static final String METHOD_POST    = "POST" ;
  public static final String METHOD_PUT     = "PUT" ;
  public static final String METHOD_DELETE  = "DELETE" ;
  public static final String METHOD_TRACE   = "TRACE" ;
  public static final String METHOD_CONNECT = "CONNECT" ;
  public static final String METHOD_PATCH   = "PATCH" ;

  /** No type returned */

  public static final String RESPONSE_NONE  = "NONE" ;

  /** A byte array is returned */

  public static final String RESPONSE_BYTES = "BYTES" ;

  /** A text string is returned */

  public static final String RESPONSE_TEXT  = "TEXT" ;

  /** A JSON record is returned */

  public static final String RESPONSE_JSON  = "JSON" ;

  /** An XML document is returned */

  public static final String RESPONSE_XML   = "XML" ;

  /**
   * Downloader.
   */

  private URLDownloader downloader;

  /**
   * Default request headers.
   */

  private Properties defaultRequestHeaders;

  /**
   * Create an HTTP downloader.
   */

  public HTTPDownloader()
    {
    downloader = new URLDownloader() ;
    defaultRequestHeaders = new Properties() ;
    }

  /**
   * Whether a trace of the downloader actions is printed in the console.
   */

  public final void setLog(boolean log)
    {
    downloader.setLog(log) ;
    }

  /** Set timeout stuff */

  public final void setTimeouts(int connectTimeout,int readTimeout)
    {
    downloader.setTimeouts(connectTimeout,readTimeout) ;
    }

  /**
   * Returns whether HTTPS certificate is relaxed.
   *
   * (see {@link com.torvibex.tool.http.URLDownloader#getRelaxHostChecking()} for more details).
   */

  public final boolean getRelaxHostChecking()
    {
    return downloader.getRelaxHostChecking() ;
    }

  /**
   * Whether HTTPS certificate is relaxed.
   *
   * (see {@link com.torvibex.tool.http.URLDownloader#setRelaxHostChecking(boolean)} for more details).
   */

  public final void setRelaxHostChecking(boolean relax)
    {
    downloader.setRelaxHostChecking(relax) ;
    }

  /**
   * Encode a JSON as a string.
   *
   * @param value Data key
   * @return JSON string
   */

  public static String encodeJSON(DataKey value)
    {
    return JSON.encode(value) ;
    }

  /**
   * Get default request headers, that are overridden by the headers given to a request.
   *
   * @return The default request headers
   */

  public final Properties getDefaultRequestHeaders()
    {
    return defaultRequestHeaders ;
    }

  /**
   * Download a URL resource.
   *
   * @param method The HTTP method used to access the URL
   * @param url The Resource URL
   * @param requestHeaders Request headers
   * @param body Body (can be null)
   * @param responseHeaders Output properties to store the response request headers (can be null)
   * @param responseType Type of the downloaded resource (see the RESPONSE_ constants, null means bytes)
   * @return The resource content (according to the resource type, can be null, a byte array, a txet string,
   *         a DataKey or a W3C document)
   * @throws Exception In case of a download error
   */

  public final Object download(String method,String url,Properties requestHeaders,byte[] body,Properties responseHeaders,String responseType) throws Exception
    {
    // Merge the default request headers with the argument headers
    TreeMap headers = new TreeMap() ;
    for (String key : defaultRequestHeaders.stringPropertyNames()) headers.put(key,defaultRequestHeaders.getProperty(key)) ;
    for (String key : requestHeaders.stringPropertyNames()) headers.put(key,requestHeaders.getProperty(key)) ;
    // Download the response
    int bodyLength = (body == null) ? 0 : body.length ;
    BufferOutputStream baos = new BufferOutputStream(1024) ;
    Map map = downloader.download(method,url,headers,body,bodyLength,baos,null) ;
    if (responseHeaders != null)
      {
      for (String key : (Set<String>)map.keySet())
        {
        responseHeaders.put(key == null ? "" : key,Strings.join((List)map.get(key),"")) ;
        }
      }
    // Convert the binary response according to the argument type
    if (responseType == null) responseType = RESPONSE_BYTES ;
    if (responseType.equals(RESPONSE_NONE)) return null ;
    if (responseType.equals(RESPONSE_BYTES)) return baos.cloneBuffer() ;
    if (responseType.equals(RESPONSE_TEXT)) return new String(baos.getBuffer(),0,baos.getSize(),Strings.CHARSET_UTF8) ;
    if (responseType.equals(RESPONSE_JSON)) return JSON.decode(new String(baos.getBuffer(),0,baos.getSize(),Strings.CHARSET_UTF8)) ;
    if (responseType.equals(RESPONSE_XML)) return XMLDocuments.readDocument(new ByteArrayInputStream(baos.getBuffer(),0,baos.getSize())) ;
    return null ;
    }

  /**
   * Download a file and wrap the result in a promise.
   *
   * @param method The HTTP method used to access the URL
   * @param url The Resource URL
   * @param requestHeaders Request headers
   * @param body Body (can be null)
   * @param responseHeaders Output properties to store the response request headers (can be null)
   * @param responseType Type of the downloaded resource (see the RESPONSE_ constants, null means bytes)
   * @return A promise of the resource content (according to the resource type, can be null, a byte array, a txet string,
   *         a DataKey or a W3C document)
   * @throws Exception In case of a download error
   */

  public final APromise<Object> downloadAsync(String method,String url,Properties requestHeaders,byte[] body,Properties responseHeaders,String responseType) throws Exception
    {
    return APromise.promise(download(method,url,requestHeaders,body,responseHeaders,responseType)) ;
    }

  /**
   * Download a file and wrap the result in a promise (exceptions are encapsulated in RuntimeException).
   *
   * @param method The HTTP method used to access the URL
   * @param url The Resource URL
   * @param requestHeaders Request headers
   * @param body Body (can be null)
   * @param responseHeaders Output properties to store the response request headers (can be null)
   * @param responseType Type of the downloaded resource (see the RESPONSE_ constants, null means bytes)
   * @return A promise of the resource content (according to the resource type, can be null, a byte array, a txet string,
   *         a DataKey or a W3C document)
   */

  public final APromise<Object> downloadAsync2(String method,String url,Properties requestHeaders,byte[] body,Properties responseHeaders,String responseType)
    {
    try { return APromise.promise(download(method,url,requestHeaders,body,responseHeaders,responseType)) ; }
    catch (Exception e) { throw new RuntimeException("HTTPDownloader : Error while downloading '" + url + "'",e) ; }
    }

  /**
   * Returns an integer representing a response code.
   *
   * @param responseHeaders Response headers
   * @return Response code
   */

  public static int getResponseCode(Properties responseHeaders)
    {
    return URLDownloader.getResponseCodeFromFirstLine(responseHeaders.getProperty("")) ;
    }
  }
