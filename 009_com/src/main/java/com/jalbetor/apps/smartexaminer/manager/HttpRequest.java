package com.jalbetor.apps.smartexaminer.manager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.jasypt.contrib.org.apache.commons.codec_1_3.binary.Base64;

/**
 * Builder-style request that makes up to retryCount attempts. The timeout timer only sets a flag,
 * which is checked between steps, so a blocked connect or read is never interrupted.
 */
public final class HttpRequest implements Runnable {

	/**
	 * At zero the do-while loop still makes exactly one attempt.
	 */
	private int retryCount = 0;
	private int timeoutMillis = 20000;
	private int retryDelayMillis = 1000;

	//Store the url and query string in an instance
	private String url = null;
	private String queryString = null;

	//Multipart entities.
	boolean multipart = false;
	private String fileFieldName;
	private File file;

	//Set by the timeout timer once the timeout has passed.
	boolean timedOut;
	private Marker formData;

	private boolean unusedFlag = false;
	private String unusedText;

	//Listener and completion status.
	boolean finished;
	ResultListener2 listener;

	private Thread thread = null;

	private boolean useGet = false;

	public HttpRequest( final ResultListener2 listener ) {

		this.listener = listener;
		this.finished = false;
		this.multipart = false;
		this.unusedFlag = false;
	}

	/**
	 * Sets the number of connection attempts. The given count is ignored;
	 * three attempts are always used.
	 * 
	 * @param count
	 *            The number of times to retry the connection.
	 * @return Itself, for method chaining.
	 */
	public final HttpRequest setRetries( final int count ) {

		// With three, attempts are delayed 1000, 1500 and 2000 ms after failures, and the final
		// message reports 3.
		retryCount = 3;
		return this;
	}

	/**
	 * Sets the timeout after which the request is marked as timed out.
	 * 
	 * @param seconds
	 *            The number of seconds before the request times out.
	 * @return Itself, for method chaining.
	 */
	public final HttpRequest setTimeoutSeconds( final int seconds, boolean gzip ) {

		// Example: 20 seconds gives 20000 ms. Zero or a negative value stops execute() from
		// starting the timer.
		timeoutMillis = seconds * 1000;
		return this;
	}

	/**
	 * Sets this request to be a multipart file upload.
	 * 
	 * @param data
	 *            instance of {@link Marker} containing form data.
	 * @param file
	 *            The file to upload.
	 * @param fileParamName
	 *            The name of the file parameter.
	 * @return Itself, for method chaining.
	 */
	public final HttpRequest setMultipartFile( final Marker data,
			final File file, final String fileParamName ) {

		this.fileFieldName = fileParamName;
		this.formData = data;
		this.file = file;
		this.multipart = true;
		// Multipart always sends POST with the query string in the URL, and the body is built by
		// HttpClient instead of the URLConnection.
		return this;
	}

	/**
	 * Sets the request parameters.
	 */
	public final HttpRequest setQueryString( final String query ) {

		// Must be non-null even for GET, or sendRequest fails with "Insufficient Request Data".
		this.queryString = query;
		return this;
	}

	/**
	 * Sets the URL for this request.
	 * 
	 * @param url
	 *            The URL to execute.
	 * @return Itself, for method chaining.
	 */
	public final HttpRequest setUrl( final String url ) {

		this.url = url;
		return this;
	}

	/**
	 * Sends the request using GET rather than the default POST method.
	 */
	public final HttpRequest useGet() {

		this.useGet = true;
		return this;
	}

	@Override
	public final void run() {

		final ImportResult result = execute();
		if ( listener != null ) {

			listener.onResult( result );
		}
	}

	/**
	 * Runs the actual code to execute the data, on the current thread.
	 */
	public final ImportResult execute() {

		// One timer per execute() call; it flags timedOut and has no way to stop a read already in
		// progress.
		timedOut = false;
		TimeoutTimer timeoutTimer = null;
		if ( timeoutMillis > 0 ) {

			thread = new Thread( timeoutTimer = new TimeoutTimer( this, timeoutMillis ) );
			thread.start();
		}
		final ImportResult result = sendRequest( url, queryString );
		if ( timeoutTimer != null ) {

			// The timer runs on after the request ends unless stopped, and would flag a later call.
			timeoutTimer.stop();
		}

		if ( !result.isSuccess() ) {

			final String s = unusedText;
		}
		return result;
	}

	//Internal method.
	private ImportResult sendRequest( final String url,
			final String parameters ) {

		// Both values are required. When both are null, the message names only the URL.
		if ( url != null
				&& parameters != null ) {

			int attempt = 0;

			do {

				URLConnection connection = null;
				final boolean https = url.trim().toLowerCase()
						.startsWith( "https://" );
				try {

					//See if this was timed out, otherwise create connection.
					if ( timedOut ) {

						// Code 101 marks a timeout. It is checked at the start of each attempt, so
						// once the timer fires, no further retries are made.
						return new ImportResult( false,
								"The connection timed out. Please check your network connection." ).withCode( 101 );
					}
					else {

						try {

							String fullUrl = url;
							final String httpMethod = ( useGet
									|| multipart ) ? "?" + parameters : "";

							fullUrl += httpMethod;
							final URL urlInstance = new URL( fullUrl );
							if ( https ) {

								connection = ( HttpsURLConnection ) urlInstance
										.openConnection();
							}
							else {

								connection = ( HttpURLConnection ) urlInstance
										.openConnection();
							}
						}
						catch ( final Exception ex ) {

							// A malformed URL returns at once, without a retry or a delay.
							return new ImportResult(
									false,
									"The specified URL was incorrectly formed or unable to locate specified URL:\n"

											+ ex.getMessage() );
						}

						// GET is used only when useGet is set and the request is not multipart.
						if ( https ) {

							( ( HttpsURLConnection ) connection ).setRequestMethod( useGet
									&& !multipart ? "GET" : "POST" );
						}
						else {

							( ( HttpURLConnection ) connection ).setRequestMethod( useGet
									&& !multipart ? "GET" : "POST" );
						}

						if ( !multipart ) {

							connection.setRequestProperty(
									HttpHeaders.CONTENT_TYPE,
									"application/x-www-form-urlencoded" );
							// The length is the parameter byte count. For example, "a=1&b=2" gives
							// 7.
							connection.setRequestProperty(
									HttpHeaders.CONTENT_LENGTH,
									Integer.toString( parameters.getBytes().length ) );

						}
						connection.setRequestProperty(
								HttpHeaders.CACHE_CONTROL, "no-cache" );
						connection.setRequestProperty( HttpHeaders.CONNECTION,
								"Keep-Alive" );
						//No connection or read timeout; the timer only flags a timeout.
						connection.setConnectTimeout( 0 );
						connection.setReadTimeout( 0 );

						final boolean proxyEnabled = ProxyConfig.getInstance()
								.isEnabled();
						// The header is added only when the proxy and its HTTP authentication are
						// both enabled. Its value is "Basic " plus Base64 of user:password.
						if ( proxyEnabled && ProxyConfig.getInstance()
								.isHttpAuthEnabled() ) {

							//Add authentication header.
							final String plainCredential = ProxyConfig
									.getInstance().getHttpUser()
									+ ":"
									+ ProxyConfig.getInstance()
											.getHttpPassword();
							final String encodedCredential = new String(
									Base64.encodeBase64( plainCredential
											.getBytes() ) );
							connection.setRequestProperty(
									HttpHeaders.PROXY_AUTHORIZATION, "Basic "
											+ encodedCredential );
						}
						connection.setUseCaches( false );
						connection.setDoInput( true );
						connection.setDoOutput( true );

						// Only a plain POST writes a body; GET and multipart requests carry the
						// parameters in the URL.
						if ( !useGet
								&& !multipart ) {

							final DataOutputStream dataOutputStream = new DataOutputStream(
									connection.getOutputStream() );
							dataOutputStream.writeBytes( parameters );
							dataOutputStream.flush();
							dataOutputStream.close();
						}

						ImportResult finalResult = null;

						//See if it timed out during the process, if not, read the response.
						if ( timedOut ) {

							return new ImportResult(
									false,
									"The connection timed out. Please check your network connection." ).withCode( 101 );
						}
						else {

							boolean finished = this.finished;

							// The multipart branch opens its own HttpClient connection. The
							// URLConnection set up above is still disconnected in the finally
							// block.
							if ( multipart ) {

								final CloseableHttpClient client = HttpClients
										.createDefault();
								try {

									// The body holds only the file part, posted under
									// fileFieldName.
									final HttpPost post = new HttpPost( this.url
											+ "?"
											+ queryString );

									final RequestConfig reqConfig = RequestConfig
											.custom()
											.setConnectTimeout( 0 )
											.setSocketTimeout( 0 )
											.setConnectionRequestTimeout( 0 )
											.build();

									post.setConfig( reqConfig );

									final HttpEntity entity = MultipartEntityBuilder
											.create()
											.addBinaryBody( fileFieldName,
													file )
											.build();

									post.setEntity( entity );

									final CloseableHttpResponse response = client
											.execute( post );
									try {

										final int code = response
												.getStatusLine()
												.getStatusCode();
										final String message = response
												.getStatusLine()
												.getReasonPhrase();
										final HttpEntity responseEntity = response
												.getEntity();

										String value = null;

										if ( responseEntity != null ) {

											value = EntityUtils
													.toString( responseEntity );
										}
										// The entity is consumed even after reading so the client
										// can release the connection before closing.
										EntityUtils.consume( responseEntity );

										// A response counts as success when it has a body and
										// either status 200 or the reason phrase "OK".
										if ( value != null
												&& ( code == 200 || message
														.trim()
														.equalsIgnoreCase(
																"OK" ) ) ) {

											finalResult = new ImportResult(
													true, value );
										}
										else {

											finalResult = new ImportResult(
													false,
													"An unknown error occured during file upload. Please try later!" );

										}
									}
									finally {

										response.close();
									}
								}
								finally {

									client.close();
								}
							}
							else {

								final InputStream inputStream = connection
										.getInputStream();
								final BufferedReader reader = new BufferedReader(
										new InputStreamReader( inputStream ) );

								final StringBuilder builder = new StringBuilder();
								String line = null;
								while ( ( line = reader.readLine() ) != null ) {

									// Every line, including the last, ends with the platform line
									// separator, so original line endings are normalised.
									builder.append( line )
											.append( System.getProperty( "line.separator" ) );
								}
								reader.close();
								try {

									inputStream.close();
								}
								catch ( final Exception ex ) {
								}
								finalResult = new ImportResult( true,
										builder.toString() );
							}
							return finalResult;
						}
					}
				}
				catch ( final Exception ex ) {

					//Put the thread to sleep for some time so we can try again.
					try {

						// Any exception in an attempt ends up here before a retry. The delay is
						// 1000 + 500 × attempt index ms, since 1000 / 2 is evaluated first: 1000,
						// 1500, 2000.
						Thread.sleep( retryDelayMillis + retryDelayMillis
								/ 2
								* attempt );
					}
					catch ( final Exception exception ) {

						exception.printStackTrace();
					}
					ex.printStackTrace();
				}
				finally {

					//Terminate the connection each time.
					if ( connection != null ) {

						// This runs on every attempt, including after a return from inside the
						// try.
						if ( https ) {

							( ( HttpsURLConnection ) connection ).disconnect();
						}
						else {

							( ( HttpURLConnection ) connection ).disconnect();
						}
					}
				}
				attempt++;
			}
			while ( attempt < retryCount );

			// Code 100 marks running out of attempts, as opposed to 101 for a timeout.
			return new ImportResult(
					false,
					"Unable to connect to server after "

							+ retryCount
							+ " attempts.\nPlease make sure your network connection is on and stable and try again later." ).withCode( 100 );

		}
		else {

			return new ImportResult( false, "Insufficient Request Data.\n"

					+ ( url == null ? "Target URL is empty."
							: "POST parameter is empty." ) );
		}
	}
}
