package com.lannoria.client.base.service;

public class JServiceTool
{
    public static String getServiceUrl(String IPAddress, int Port)
    {
        String ipAddress = IPAddress;
        if (!ipAddress.toLowerCase().startsWith("http://"))
        {
            ipAddress = "http://" + IPAddress;
        }
        return ipAddress + ":" + Port + "/JWebService/JService";
    }
    
    public static String getServiceUrl(String IPAddress, String Port)
    {
        // Throws NumberFormatException if the port text is not an integer.
        return getServiceUrl(IPAddress, Integer.parseInt(Port));
    }
}
