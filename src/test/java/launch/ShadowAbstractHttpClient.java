package launch;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part: Android's own Apache HttpClient routes through the system's HTTP proxy, the one
 * on Maven Central does not. This gives AbstractHttpClient (DefaultHttpClient and loopj, built on it) Android's
 * behaviour, so the stub server, set as the proxy, answers its requests too.
 */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {

	@RealObject
	private AbstractHttpClient realClient;

	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		// The default ProxySelector is handed to the route planner here, so once the stub server
		// is set as the proxy, these clients' requests go through it.
		return new ProxySelectorRoutePlanner(realClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
	}
}
