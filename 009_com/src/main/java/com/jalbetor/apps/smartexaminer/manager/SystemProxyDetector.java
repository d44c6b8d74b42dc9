/*
 * All work happens in the constructor. It looks up the operating system's proxy for a plain HTTP
 * address through the default ProxySelector and, if one with an address is found, copies its host
 * and port into ProxyConfig's static HTTP fields.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

final class SystemProxyDetector {
    
    private ProxyConfig config;
    
    public SystemProxyDetector(ProxyConfig config) {
        this.config = config;
    	// System proxy use is switched on only around the lookup and switched off again
    	// afterwards.
    	System.setProperty("java.net.useSystemProxies", "true");
		Proxy proxy;
		if ((proxy = findSystemProxy()) != null && proxy.address() != null) {
			InetSocketAddress address = (InetSocketAddress) proxy.address();
			ProxyConfig.httpHost = address.getHostName();
			ProxyConfig.httpPort = address.getPort() + "";
		}
		System.setProperty("java.net.useSystemProxies", "false");
    }
    
    private static Proxy findSystemProxy() {
		List<Proxy> proxies = null;
		try {
			ProxySelector selector;
			proxies = (selector = ProxySelector.getDefault())
					.select(new URI("http://www.example.com"));
			ProxySelector.setDefault(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (proxies != null) {
			// Takes the first non-null entry, which may be Proxy.NO_PROXY; its null address then
			// leaves the fields unchanged.
			for (Proxy proxy : proxies) {
				if (proxy != null) {
					return proxy;
				}
			}
		}
		return null;
    }
}
