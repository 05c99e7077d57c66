/*
 * String constants for the two URL schemes and the Authorization header with its Bearer scheme.
 */
package angel.zhuoxiu.library.net;

public interface Constant {
	String HTTP = "http";
	String HTTPS = "https";
	
	String AUTHORIZATION = "Authorization";
	String BEARER = "Bearer";
}
