/*
 * Checks LoginParser on JSON login data. A full record yields a UserInfo with id, name and phone.
 * A record with no userid, an empty userid, or text that is not JSON yields null.
 */
package com.obmebex.lib.gdx.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LoginParserTest {

    @Test
    public void parsesLoginDataWithAUser() {
        String data = "{\"userid\":\"u42\",\"user_name\":\"Lily\",\"phone_number\":\"13800000000\"}";
        UserInfo user = LoginParser.parseUserInfo(data);
        assertEquals("u42", user.getUserId());
        assertEquals("Lily", user.getDisplayName());
        assertEquals("13800000000", user.getPhoneNumber());
        assertEquals("u42", LoginParser.parseUserId(data));
    }

    @Test
    public void givesNullForLoginDataWithoutAUser() {
        assertNull(LoginParser.parseUserInfo("{\"user_name\":\"Lily\"}"));
        assertNull(LoginParser.parseUserId("{\"userid\":\"\"}"));
        assertNull(LoginParser.parseUserId("not json"));
    }
}
