// Stand-in for the connection SDK's network base type (com.ipass.smartconnect.connection.SMCNetwork).
package com.ipass.smartconnect.connection;

public class SMCNetwork {
}
