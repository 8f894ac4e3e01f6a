/*
 * Walks a chain of servlet request wrappers by reflection, returning the first request whose class
 * name matches, the innermost one reached, or the last one reached when reflection fails.
 */
package de.torlarel.website.taglib;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
    private static final Logger logger = LoggerFactory.getLogger(Util.class);

    /**
     * Unwraps request wrappers via their getRequest() method until an
     * OpenCmsAuthenticatedRequest is reached or no further wrapped request exists.
     */
    @NotNull
    public static HttpServletRequest fetchHttpServletRequest(@NotNull HttpServletRequest newRequest) {
        try {
            while (true) {
                String name = newRequest.getClass().getName();
                if (name.contains("OpenCmsAuthenticatedRequest")) {
                    return newRequest;
                }
                // getMethod finds only public methods, so a request without a public getRequest()
                // throws here and ends the walk through the catch.
                final Method m = newRequest.getClass().getMethod("getRequest");
                final HttpServletRequest candidate = (HttpServletRequest)m.invoke(newRequest);
                if (candidate == null) {
                    return newRequest;
                }
                newRequest = candidate;
            }
        } catch (Exception ex) {
            logger.error("Unable to fetch http request", ex);
            // newRequest is reassigned on each step, so this returns the deepest request reached,
            // not necessarily the argument.
            return newRequest;
        }
    }
}
