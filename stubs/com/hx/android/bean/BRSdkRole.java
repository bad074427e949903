// Plain stand-in for the login-and-payment SDK (sign-in and billing): a role report, kept as named
// fields so that the SDK can log what it got.
package com.hx.android.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class BRSdkRole {
    public enum Event { create, online, levelUp }

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void setRoleId(String value) { fields.put("roleId", value); }

    public void setRoleName(String value) { fields.put("roleName", value); }

    public void setRoleLevel(String value) { fields.put("roleLevel", value); }

    public void setServerId(String value) { fields.put("serverId", value); }

    public void setServerName(String value) { fields.put("serverName", value); }

    public void setRoleEvent(Event event) { fields.put("roleEvent", event.name()); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
