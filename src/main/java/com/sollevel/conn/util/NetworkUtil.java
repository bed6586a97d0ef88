package com.sollevel.conn.util;

import com.sollevel.constants.EnumAuthenticationMethod;

public class NetworkUtil
{
    /**
     * Maps a directory record's auth method name (any case) to its enum; anything else is Unknown.
     */
    public static EnumAuthenticationMethod getAccessType(String authMethod)
    {
        for (EnumAuthenticationMethod method : EnumAuthenticationMethod.values())
        {
            if (method.name().equalsIgnoreCase(authMethod))
            {
                return method;
            }
        }
        return EnumAuthenticationMethod.Unknown;
    }
}
