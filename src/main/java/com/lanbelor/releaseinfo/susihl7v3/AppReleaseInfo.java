package com.lanbelor.releaseinfo.susihl7v3;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * This class provides the build and release information.
 * It collects buildtime information. 
 */
public class AppReleaseInfo extends ReleaseInfo 
{
    /**
     * All data is static, so every instance reports identical values.
     */
    public AppReleaseInfo()
    {
    
    }

    /**
     * Stored as epoch milliseconds. getBuildDate returns this shared Date itself, so changing it
     * affects every later caller.
     */
    private static Date buildDate = new Date(    1754955920777L    );
    /**
     * Returns the Build Date.
     *
     * @return the Build Date
     */
    public Date getBuildDate()
    {
        return buildDate;
    }

    private static String project = "SusiHL7V3";
    /**
     * Returns the Project Name.
     *
     * @return the Project Name
     */
    public String getProject()
    {
        return project;
    }

    private static String buildTimeStamp = "2025-08-11T22:49:15Z";
    /**
     * Return the human readable buildtime.
     * <p>
     * @return Timestamp of build operation
     */
    public String getBuildTimeStamp()
    {
        return buildTimeStamp;
    }
    
    private static String copyright = "Example Vendor Ltd.";
    /**
     * Returns the Copyright of this module.
     *
     * @return the Copyright of this module.
     */
    public String getCopyright()
    {
        return copyright;
    }
    
    private static String mail = "office@vendor.example";
    /**
     * Returns the contact mail address.
     *
     * @return the contact mail address
     */
    public String getMail()
    {
        return mail;
    }
    
    private static String version = "6.1.0";
    /**
     * Returns the Version Name.
     *
     * @return the Version Name
     */
    public String getVersion()
    {
        return version;
    }
    
    private static String company ="Example Vendor Ltd.";
    /**
     * Returns the Company Name.
     *
     * @return the Company Name
     */
    public String getCompany()
    {
        return company;
    }
    
    /**
     * Holds host name and address separated by a single space, matching the documented format.
     */
    private static String buildHost = "buildhost.example 203.0.113.57";
    /**
     * Returns the Build Host.
     *
     * @return  "<Hostname> <IpAddress>"
     */
    public String getBuildHost()
    {
        return buildHost;
    }

    /**
     * Kept as text, so callers must parse it to compare numerically.
     */
    private static String buildNumber = "556";
    /**
     * Returns the Build Number.
     *
     * @return "<buildNumber>"
     */
    public String getBuildNumber()
    {
        return buildNumber;
    }

    private static String home = "http://www.vendor.example";
    /**
     * Returns the Web Home for the Application
     *
     * @return the Web Home URL
     */
    public String getHome()
    {
        return home;
    }
    
    /**
    * Shows the release information of this module; with "-t" as first
    * argument it is shown as text.
    */
     public static void main(String[] args) throws Exception
	 { 
        // Only an exact "-t" as first argument selects text output. No arguments, or anything
        // else, opens the graphical viewer. Further arguments are ignored.
        if((args.length == 0) || (!args[0].equals("-t")))
		{
	        JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
		view.showInfo();
	}
	else
	{
	 	JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
		view.showText();
	}
    } 
}
