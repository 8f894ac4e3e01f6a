/*
 * Checks which request Util.fetchHttpServletRequest should return from nested
 * HttpServletRequestWrapper layers: the first authenticated wrapper, else the innermost request,
 * else the last wrapper whose getRequest gives null.
 */
package de.torlarel.website.taglib;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.junit.Test;

import static org.junit.Assert.assertSame;

public class UtilTest {
    // Stands in for OpenCms's authenticated request, which is matched by class name.
    static class OpenCmsAuthenticatedRequest extends HttpServletRequestWrapper {
        OpenCmsAuthenticatedRequest(HttpServletRequest request) {
            super(request);
        }
    }

    @Test
    public void unwrapsToAuthenticatedOrInnermostRequest() {
        // A proxy answering every call with null gives a plain, unwrapped base request without a
        // servlet container.
        HttpServletRequest container = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> null);
        HttpServletRequest authenticated = new OpenCmsAuthenticatedRequest(container);
        // Two plain wrappers sit above the authenticated one, so unwrapping must stop there.
        assertSame(authenticated, Util.fetchHttpServletRequest(
                new HttpServletRequestWrapper(new HttpServletRequestWrapper(authenticated))));
        assertSame(container, Util.fetchHttpServletRequest(new HttpServletRequestWrapper(container)));
        // With getRequest returning null the chain ends here, so this wrapper, not the container,
        // is expected.
        HttpServletRequest empty = new HttpServletRequestWrapper(container) {
            @Override
            public HttpServletRequest getRequest() {
                return null;
            }
        };
        assertSame(empty, Util.fetchHttpServletRequest(new HttpServletRequestWrapper(empty)));
    }
}
