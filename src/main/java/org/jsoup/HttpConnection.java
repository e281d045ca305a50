package org.jsoup;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

/**
 * This is a fluent request builder. Setters return the connection so calls can be chained.
 */
public interface HttpConnection {

    /**
     * Set the request URL to fetch.
     * @param url URL to connect to
     * @return this Connection, for chaining
     */
    HttpConnection url(String url);

    /**
     * Set the request user-agent.
     * @param userAgent user-agent to use
     * @return this Connection, for chaining
     */
    HttpConnection userAgent(String userAgent);


    /**
     * Execute the request and parse the result.
     * @return parsed Document
     * @throws IOException on error
     */
    Document execute() throws IOException;

    /**
     * Common base of request objects.
     */
    interface Base<T extends Base> {
        /**
         * Get the requested URL
         * @return URL
         */
        URL url();

        /**
         * Set the URL.
         * @param url URL
         * @return this, for chaining
         */
        T url(URL url);

        /**
         * Get the request method
         * @return method
         */
        HttpMethod method();

        /**
         * Set the request method to use.
         * @param method method to use
         * @return this, for chaining
         */
        T method(HttpMethod method);
        
        /**
         * Set a header value.
         * @param name header name
         * @param value  header value
         * @return this, for chaining
         */
        T header(String name, String value);

        /**
         * Check if a header has been set
         * @param name header name
         * @return if the header is present
         */
        boolean hasHeader(String name);
        
        /**
         * Remove headers by name
         * @param name name of header to remove
         * @return this, for chaining
         */
        T removeHeader(String name);

        /**
         * Retrieve all of the headers as a map
         * @return headers
         */
        Map<String,List<String>> headers();

        /**
         * Set a cookie or session value.
         * @param name name of cookie
         * @param value value of cookie
         * @return this, for chaining
         */
        T cookie(String name, String value);

        /**
         * Retrieve all of the cookies as a map
         * @return cookies
         */
        Map<String,String> cookies();
    }

    /**
     * Each method records whether a request body is allowed. Only POST, PUT and PATCH allow one.
     */
    enum HttpMethod {
		GET(false),
		POST(true),
		PUT(true),
		DELETE(false),
		PATCH(true),
		HEAD(false),
		OPTIONS(false),
		TRACE(false);

        private final boolean bodyAllowed;

        HttpMethod(boolean bodyAllowed) {
            this.bodyAllowed = bodyAllowed;
        }

        /**
         * Check if this HTTP method can/may have a body
         * @return true if it can, false if it must not
         */
        public final boolean allowsBody() {
            // A false result means the method must not carry a body.
            return bodyAllowed;
        }
    }

    /**
     * Extending Base with its own type makes the inherited setters, such as url and header, return
     * Request so chains keep this type. Most members here only read the configuration, while
     * parser and charset set it.
     */
    interface Request extends Base<Request> {
    	/**
         * Get the proxy used for this request.
         * @return the proxy
         */
        Proxy proxy();
        
        /**
         * Get the request timeout.
         * @return the timeout
         */
        int timeout();
        
        /**
         * Get the maximum body size.
         * @return the maximum body size
         */
        int maxBodySize();
        
        /**
         * Get the current followRedirects configuration.
         * @return true if followRedirects is enabled.
         */
        boolean followRedirects();
        
        /**
         * Get the current ignoreHttpErrors configuration.
         * @return true if ignoreHttpErrors is enabled.
         */
        boolean ignoreHttpErrors();
        
        /**
         * Get the current ignoreContentType configuration.
         * @return true if ignoreContentType is enabled.
         */
        boolean ignoreContentType();
        
        /**
         * Get whether TLS certificates are validated.
         * @return true if certificates are validated
         */
        boolean validateTlsCertificates();

        /**
         * Get the data parameters of this request.
         * @return the data parameters
         */
        Collection<FormPart> data();

        /**
         * Get the charset that posted data is encoded in.
         * @return the charset name
         */
        String postDataCharset();

        /**
         * Specify the parser to use when parsing the document.
         * @param parser the parser to use.
         * @return this request.
         */
        Request parser(Parser parser);

        /**
         * Set the charset to use.
         * @param charset the name of the charset
         * @return this request.
         */
        Request charset(String charset);

        /**
         * Get the request's referrer URL.
         * @return the request's referrer
         */
        String referrer();

        /**
         * Get the parser to use when parsing the document.
         * @return the parser
         */
        Parser parserInUse();
    }

    /**
     * This is one data parameter. Callers check hasInputStream before reading inputStream instead
     * of value.
     */
    interface FormPart {
        String key();

        String value();

        InputStream inputStream();

        boolean hasInputStream();

        String contentType();
    }

    /**
     * This has the same self-typed Base pattern, ending a chain with execute, which returns the
     * parsed Document or throws IOException.
     */
    interface ExecutableRequest extends Base<ExecutableRequest> {
        /**
         * Execute the request and parse the result.
         * @return parsed result
         * @throws IOException on error
         */
        Document execute() throws IOException;
    }

}
