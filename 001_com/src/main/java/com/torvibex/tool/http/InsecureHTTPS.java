package com.torvibex.tool.http;

import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Security facilities to relax host checking during HTTPS accesses.
 *
 * Be aware of the risks :
 *
 * Some OGC service implementations do not provide the necessary security to effectively ensure authentication and certificate checks to
 * prevent Man-In-The-Middle attacks. Use with caution when forcing the acceptance of to-be-trusted certificates programmatically via this
 * approach. As this is considered potentially insecure practice, it is strongly advised that you verify with the provider that the non-standard
 * trusted certificate built-in security issue is addressed.
 */

public final class InsecureHTTPS
  {
  /**
   * The unique {@link TrustingHostnameVerifier} instance. A single instance of a custom {@link HostnameVerifier} may be assigned simultaneously
   * to multiple {@link HttpsURLConnection} instances.
   */

  private static final TrustingHostnameVerifier hostnameVerifier = new TrustingHostnameVerifier();

  /**
   * The SSLSocketFactory used by {@link InsecureHTTPS}, created on first use.
   */

  private static SSLSocketFactory socketFactory;

  /**
   * Prevent from creating instances.
   */

  private InsecureHTTPS()
    {
    }

  /**
   * Relax host checking on the given connection if it is a {@link HttpsURLConnection}. If not, does nothing.
   *
   * By default, this method uses a special {@link TrustingHostnameVerifier} that trusts all hosts.
   *
   * @param connection URL connection
   * @throws KeyManagementException
   * @throws NoSuchAlgorithmException
   * @throws KeyStoreException
   */

  public static void relaxHostChecking(URLConnection connection) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException
    {
    if (connection instanceof HttpsURLConnection)
      {
      HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
      httpsConnection.setSSLSocketFactory(InsecureHTTPS.getTrustingSocketFactory());
      // Set a special hostname verifier to trust all hosts
      httpsConnection.setHostnameVerifier(hostnameVerifier);
      }
    }

  /**
   * Returns the {@link SSLSocketFactory} instance based on {@link AlwaysTrustManager}, building it on first call.
   *
   * @return the SSL socket factory
   * @throws NoSuchAlgorithmException
   * @throws KeyStoreException
   * @throws KeyManagementException
   */

  private static synchronized SSLSocketFactory getTrustingSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException
    {
    if (socketFactory == null)
      {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, new TrustManager[] { new AlwaysTrustManager() }, null);
      socketFactory = sslContext.getSocketFactory();
      }
    return socketFactory;
    }


  /**
   * A trivial {@link HostnameVerifier} that verifies even on hosts that do not match. No checks are done.
   *
   */

  private static class TrustingHostnameVerifier implements HostnameVerifier
    {
    /**
     * {@inheritDoc}
     */

    @Override
    public boolean verify(String hostname, SSLSession session)
      {
      return true;
      }
    }


  /**
   * A simple {@link X509TrustManager} that always accepts the certification path.
   *
   * @see javax.net.ssl.SSLServerSocketFactory
   * @see javax.net.ssl.SSLSocketFactory
   * @see javax.net.ssl.SSLContext
   * @see javax.net.ssl.KeyManager
   */

  private static class AlwaysTrustManager implements X509TrustManager
    {

    /**
     * @return null.
     */

    @Override
    public X509Certificate[] getAcceptedIssuers()
      {
      return null;
      }

    /**
     * Accepts any client certificate chain.
     *
     * @param certs
     *          the peer certificate chain
     * @param authType
     *          the key exchange algorithm used
     * @throws CertificateException
     *           never thrown
     */

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
      {
      }

    /**
     * Accepts any server certificate chain.
     *
     * @param certs
     *          the peer certificate chain
     * @param authType
     *          the key exchange algorithm used
     * @throws CertificateException
     *           never thrown
     */

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
      {
      }
    }
  }
