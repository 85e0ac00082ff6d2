/*
 * Checks ServerBean's static helpers: isSuccessful holds only for a non-null bean whose status is
 * exactly SUCCESS, and safeGetBizResponse returns the body only for such a bean, otherwise null.
 */
package com.ralnotor.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The envelope rules every server call rests on. */
public class ServerBeanTest {

    @Test
    public void successCarriesTheBody() {
        ServerBean<String> ok = new ServerBean<>("body", null, "SUCCESS");
        assertTrue(ServerBean.isSuccessful(ok));
        assertEquals("body", ServerBean.safeGetBizResponse(ok));
    }

    @Test
    public void anyOtherStatusIsAFailureWithoutBody() {
        ServerBean<String> failed = new ServerBean<>("body", "token expired", "TOKEN_INVALID");
        assertFalse(ServerBean.isSuccessful(failed));
        assertNull(ServerBean.safeGetBizResponse(failed));
        // Lower-case success counts as a failure, so the status comparison is case-sensitive.
        assertFalse(ServerBean.isSuccessful(new ServerBean<>("body", null, "success")));
    }

    @Test
    public void nullBeanStatusOrBodyGiveNothing() {
        assertFalse(ServerBean.isSuccessful(null));
        assertNull(ServerBean.safeGetBizResponse(null));
        assertFalse(ServerBean.isSuccessful(new ServerBean<String>()));
        // A SUCCESS status with a null body still yields null, so callers must handle null even
        // after isSuccessful is true.
        assertNull(ServerBean.safeGetBizResponse(new ServerBean<String>(null, null, "SUCCESS")));
    }
}
