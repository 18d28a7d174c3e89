/*
 * Command-line tool that builds a queue of URL-to-path downloads and drains it with worker
 * threads. main fills a DownloadParameters from the arguments and calls downloadFiles.
 * downloadFiles queues DownloadFile items according to mode "file", "list" or "list2", then starts
 * threadCount threads that take items from the front of the shared list under its lock. Each item
 * gets up to three downloadOnce attempts. Each attempt writes to a ".temp" file, follows 301/302
 * redirects, checks the leading bytes against the target suffix and renames the file into place.
 * Failures are gathered and printed after all threads are joined.
 */
package com.torvibex.tool.http;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.dataobject.util.Base64;
import com.torvibex.tool.http.query.HTTPQuery;
import com.torvibex.tool.http.query.ParameterDefinition;
import com.torvibex.tool.image.WriteProgress;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.io.TrackedFileOutputStream;
import com.torvibex.tool.io.TrackedFileReader;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.start.Start;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DownloadTool
{

/**
 * Label passed to every Message call from this class.
 */
private static final String MODULE = "DownloadTool";

// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------

private static final class DownloadFile
{
/**
 * url is the address to fetch; path is the final local file, which only exists after a download
 * has been validated and renamed.
 */
private String url, path;
private DownloadFile ( String url, String path ) { this.url = url; this.path = path; }
}

// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------

private static final class DownloadParameters
{
/**
 * main sets username and password to "" when absent. cookie stays null unless a cookie file is
 * given.
 */
String mode, source, target, username, password, cookie;
boolean skipExisting;
/**
 * pause is seconds slept after each successful download. suffixCheck is the number of trailing
 * characters compared in list2 mode; 0 disables the check.
 */
int pause, threadCount, suffixCheck;
/**
 * When this starts with "QUERY_ATTRIBUTE:", list mode takes file names from that URL query
 * parameter instead of from the URL path.
 */
String urlToFileName;
}

// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------
// -------------------------------------------------------------------------------------------------------

private DownloadTool()
{}

/** Check that the data begins with the header string bytes. */

private static boolean matchesHeader(byte[] data, String header, int tokenOffset)
	{
	// Data that is too short fails. "PNG" at offset 1 needs 4 bytes, so a 3-byte or empty file is
	// rejected.
	if ( data.length < tokenOffset + header.length() ) return false;
	for (int i=0; i<header.length(); i++)
		{
		int b = data[tokenOffset+i] & 0xFF;
		if ( b != header.charAt(i) ) return false;
		}
	return true;
	}

/**
Check that the data begins with expected file magic-numbers - in the case of binary files.
For text files return 'true' - might be no easy way to tell if it really is such text file.
*/

private static boolean isValidContent(String filename, byte[] data) {
	// The suffix test ignores case, and the first matching suffix decides the result.
	String f = filename.toLowerCase();
	if ( f.endsWith(".bmp") ) return matchesHeader ( data, "BM", 0 );
	if ( f.endsWith(".htm") ) return matchesHeader ( data, "<", 0 );
	if ( f.endsWith(".html") ) return matchesHeader ( data, "<", 0 );
	if ( f.endsWith(".jpeg") ) return matchesHeader ( data, "\u00FF\u00D8\u00FF", 0 );
	if ( f.endsWith(".jpg") ) return matchesHeader ( data, "\u00FF\u00D8\u00FF", 0 );
	if ( f.endsWith(".las") ) return matchesHeader ( data, "LAS", 0 );
	if ( f.endsWith(".laz") ) return matchesHeader ( data, "LAS", 0 );
	if ( f.endsWith(".omi") ) return matchesHeader ( data, "OMI", 0 );
	if ( f.endsWith(".opc") ) return matchesHeader ( data, "OPC", 0 );
	if ( f.endsWith(".ovf") ) return matchesHeader ( data, "OVF", 0 );
	if ( f.endsWith(".ovt") ) return matchesHeader ( data, "OVT", 0 );
	// For these two types the first byte is skipped, and bytes 1..3 must spell the letters.
	if ( f.endsWith(".pdf") ) return matchesHeader ( data, "PDF", 1 );
	if ( f.endsWith(".png") ) return matchesHeader ( data, "PNG", 1 );
	if ( f.endsWith(".xml") ) return matchesHeader ( data, "<", 0 );
	if ( f.endsWith(".zip") ) return matchesHeader ( data, "PK", 0 );
	
	// Let's hope for the best..
	return true;
	}

/**
 * Makes one attempt and returns true only after the data is downloaded, validated and renamed.
 * Every exception is logged and turned into false, so the caller can retry. retryCount is the
 * attempt index.
 */
private static boolean downloadOnce (	final DownloadParameters parameters,
										final ThreadLocal<URLDownloader> downloadThread,
										final DownloadFile file,
										final int retryCount )
	{
	try {
		// Each worker thread lazily creates one downloader and keeps it for all its later files,
		// so authorization and cookie headers are set once per thread.
		URLDownloader downloader = downloadThread.get();
		
		if ( downloader == null )
			{
			downloader = new URLDownloader(); // need a new one..
			downloadThread.set(downloader);
			
			downloader.setLog(false);
			// Basic authorization is sent only for a non-empty username. The header carries Base64
			// of "username:password".
			if ( parameters.username.length() > 0 )
				{
				String user = parameters.username + ":" + parameters.password;
				String encoded = Base64.toBase64(user.getBytes()).toString();
				downloader.getDefaultHeaderFields().put("Authorization", "Basic " + encoded);
				}
			// A null cookie (empty or missing cookie file) means no Cookie header is sent.
			if ( parameters.cookie != null && parameters.cookie.length() > 0 )
				{
				downloader.getDefaultHeaderFields().put ( "Cookie", parameters.cookie );
				}
			}
		
		// The caller passes attempt indexes 0 to 2, so logging is switched on for every transfer.
		if ( retryCount >= 0 ) downloader.setLog(true);
		
		// Make sure that the parent folder is created
		
		File f = new File(file.path);
		// getParentFile is null for a bare file name, and then no folder is created.
		File fparent = f.getParentFile();
		
		if ( fparent != null && !fparent.exists() ) fparent.mkdirs();
		
		// Download the data to a temporary file
		
		File ftemp = new File(file.path + ".temp");
		// Writing to path + ".temp" keeps partial or invalid data away from the final name. A 1 MB
		// buffer sits in front of the file stream.
		OutputStream output = new BufferedOutputStream ( new TrackedFileOutputStream(ftemp), 1024*1024 );
		try {
		Map<String,List<String>> headers = downloader.download(file.url,output,null);
		
		// The response code is derived from the returned header map.
		int rcode = URLDownloader.getResponseCode(headers);
		Message.print(MODULE,"Got response " + rcode);
		int loops = 0;
		// Each redirect response increments loops. The tenth one in a row throws, so at most nine
		// redirects are followed.
		while ( rcode == 301 || rcode == 302 )
			{
			loops++;
			if ( loops >= 10 )
				{
				Message.print(MODULE,"Redirected too many times for URL '" + file.url + "'");
				output.close();
				throw new RuntimeException("DownloadTool : Redirected too many times for URL '" + file.url + "'");
				}
			// Only the first Location value is used.
			List<String> values = headers.get("Location");
			String redirURL = values.get(0);
			Message.print(MODULE,"URL '" + file.url + "' has moved to '" + redirURL + "'");
			// The old stream is closed before a fresh one is opened on the same temp file for the
			// redirect body.
			output.close();
			output = new BufferedOutputStream ( new TrackedFileOutputStream(ftemp), 1024*1024 );
			headers = downloader.download(redirURL,output,null);
			rcode = URLDownloader.getResponseCode(headers);
			Message.print(MODULE,"Got redirect response " + rcode);
			}
		}
		finally { output.close(); }
		
		// Size of the temp file after the last redirect.
		long fsize = ftemp.length();
		// Logging is switched off again only after the second and third attempts.
		if ( retryCount > 0 ) downloader.setLog(false);
		
		// Verify the data - is it really a PNG etc? The longest check (PNG, PDF at offset 1) needs 4 bytes.
		
		byte[] data = FileSystem.readFilePart(ftemp.getPath(), 0, (int)Math.min(4, fsize));
		// At most 4 bytes are read. An empty file yields no bytes, so it fails every listed suffix
		// but passes an unlisted one.
		if ( !isValidContent(file.path,data) )
			{
			Message.print(MODULE,"File content (size " + fsize + ") invalid for target file '" + file.path + "'");
			throw new RuntimeException("DownloadTool : File content (size " + fsize + ") invalid for target file '" + file.path + "'");
			}
		
		// Rename the temporary file to the true filename
		
		File finished = new File(file.path);
		// The existing target is deleted first, because File.renameTo can fail when the
		// destination exists, depending on the platform.
		if ( finished.exists() ) finished.delete();
		if ( !ftemp.renameTo(finished) ) throw new RuntimeException("DownloadTool : Could not rename '" + ftemp.getPath() + "' to '" + file.path + "'");
		
		// Optional pause after downloading
		
		if ( parameters.pause > 0 )
			{
			// pause is in seconds. An interrupt only ends the sleep early.
			try { Thread.currentThread().sleep(parameters.pause*1000L); }
			catch ( InterruptedException e ) {}
			}
		
		// Reached only after a successful rename.
		return true;
		}
	catch (Exception e)
		{
		// Any exception, including an invalid file or too many redirects, ends here and reports
		// failure.
		Message.printError(MODULE,e,"Failed download of '" + file.url + "'");
		return false;
		}
	}

/**
 * Builds the queue for the chosen mode, runs the workers and prints a summary. An unrecognised
 * mode queues nothing and results in zero downloads.
 */
public static void downloadFiles ( final DownloadParameters parameters ) throws Exception
	{
	Message.print(MODULE,"Mode is '" + parameters.mode + "'");
	Message.print(MODULE,"Source is '" + parameters.source + "'");
	Message.print(MODULE,"Target is '" + parameters.target + "'");
	Message.print(MODULE,"Username is '" + parameters.username + "'");
	Message.print(MODULE,"Cookie is " + (parameters.cookie != null && parameters.cookie.length() > 0 ? "set" : "not set"));
	Message.print(MODULE,"SkipExisting? " + parameters.skipExisting);
	Message.print(MODULE,"Pause is " + parameters.pause + " sec");
	Message.print(MODULE,"Thread count is " + parameters.threadCount);
	Message.print(MODULE,"Check suffix is " + parameters.suffixCheck);
	Message.print(MODULE,"Target url-to-filename is '" + parameters.urlToFileName + "'");
	
	// With 0 threads no worker is started, and the queue is left undrained.
	int tcount = parameters.threadCount;
	// Shared by all workers; each thread still gets its own downloader.
	final ThreadLocal<URLDownloader> downloadThread = new ThreadLocal<URLDownloader>();
	// Work queue. Workers remove from index 0 while holding this list's lock.
	final ArrayList<DownloadFile> files = new ArrayList<DownloadFile>();
	final ArrayList<DownloadFile> failed = new ArrayList<DownloadFile>();
	
	Message.print(MODULE,"Checking for files to download");
	
	// Mode 'file' downloads the source url directly to the target file.
	
	if ( parameters.mode.equalsIgnoreCase("file") )
		{
		// In file mode an existing target makes the method return before any thread or summary.
		if ( parameters.skipExisting )
			{
			File target = new File ( parameters.target );
			if ( target.exists() ) return;
			}
		files.add ( new DownloadFile(parameters.source, parameters.target) );
		}
	
	// Mode 'list' supplies list of the urls to be downloaded in the source parameter
	
	if ( parameters.mode.equalsIgnoreCase("list") )
		{		
		BufferedReader br = new BufferedReader ( new TrackedFileReader(parameters.source) );
		ByteArrayOutputStream content = new ByteArrayOutputStream ( );
		
		int count = 0;
		for (;;)
			{
			++count;
			String src = br.readLine();
			if ( src == null ) break;
			if ( (count%1000) == 0 ) Message.print(MODULE,"Checked " + count + ", found " + files.size());
			if ( src.length() == 0 ) continue;
			String fname = src.substring(src.lastIndexOf('/')+1);
			
			// File name is derived from the query or something else..

			if ( parameters.urlToFileName.length() > 0 && parameters.urlToFileName.startsWith("QUERY_ATTRIBUTE:") )
				{
				// The attribute name is the text after the first colon, e.g.
				// "QUERY_ATTRIBUTE:name" gives "name".
				String attname = parameters.urlToFileName.substring(parameters.urlToFileName.indexOf(":")+1);
				HTTPQuery query = new HTTPQuery(src);
				fname = query.getParameterValue(new ParameterDefinition(attname,false,fname));
				Message.print(MODULE,"Created target filename '" + fname + "' from url attribute '" + attname + "'");
				}
			
			Message.print(MODULE,"Checking " + fname + "'");
			// In this mode target is a folder joined with the derived name.
			String target = new File(parameters.target, fname).getPath();
			if ( parameters.skipExisting )
				{
				File ftarget = new File(target);
				if ( ftarget.exists() ) continue;
				}
			files.add ( new DownloadFile(src, target) );
			}
		br.close();
		
		Message.print(MODULE,"Checked " + count + " lines, found " + files.size() + " downloads");
		}
	
	// In mode 'list2' parameter source is the path to the urls to be downloaded and target the file name to write to
	
	if ( parameters.mode.equalsIgnoreCase("list2") )
		{		
		// Line n of the source file is paired with line n of the target file. Reading stops when
		// either file ends.
		BufferedReader sourceFile = new BufferedReader ( new TrackedFileReader(parameters.source) );
		BufferedReader targetFile = new BufferedReader ( new TrackedFileReader(parameters.target) );
		ByteArrayOutputStream content = new ByteArrayOutputStream ( );
		
		int count = 0;
		for (;;)
			{
			++count;
			String src = sourceFile.readLine();
			String target = targetFile.readLine();
			if ( src == null || target == null ) break;
			if ( (count%1000) == 0 ) Message.print(MODULE,"Checked " + count + ", found " + files.size());
			src = src.trim();
			target = target.trim();
			// A blank line in either file skips the pair; both readers have already advanced
			// together.
			if ( src.length() == 0 || target.length() == 0 ) continue;
			String fname = src;
			String fpath = target;
			
			// Provide a simple check of the file suffix if required
			
			if ( parameters.suffixCheck > 0 )
				{
				// Compares the last suffixCheck characters. With 4, "x.png" and "y.png" both give
				// ".png".
				String s1 = src.substring(src.length()-parameters.suffixCheck, src.length());
				String s2 = target.substring(target.length()-parameters.suffixCheck, target.length());
				if ( !s1.equals(s2) )
					{
					Message.print(MODULE,"Suffix check failed on line " + count);
					Message.print(MODULE,"Source suffix '" + s1 + "'");
					Message.print(MODULE,"Target suffix '" + s2 + "'");
					sourceFile.close();
					targetFile.close();
					// A mismatch ends the whole run before any download starts.
					return;
					}
				}
			
			if ( parameters.skipExisting )
				{
				File ftarget = new File(target);
				if ( ftarget.exists() ) continue;
				}
			files.add ( new DownloadFile(src, target) );
			}
		sourceFile.close();
		targetFile.close();
		
		Message.print(MODULE,"Checked " + count + ", found " + files.size());
		}
	
	// Taken before the workers empty the list.
	final int totalDownloads = files.size();
	Message.print(MODULE,"Doing " + totalDownloads + " downloads");
	
	final WriteProgress progress = new WriteProgress ( );
	// Sized to the queue; each worker adds 1 per file whether it succeeded or failed.
	progress.newImage("downloadList",files.size(),1);
	
	Thread[] threads = new Thread[tcount];

	for (int it=0; it<threads.length; it++)
		{
		final int threadNumber = it + 1;
		threads[it] = new Thread ( new Runnable()
		{
		public void run()
			{
			// Labels this worker's messages TR1, TR2 and so on.
			Message.setThreadLabel("TR" + threadNumber);
			for (;;)
				{
				DownloadFile currentFile;
				int remaining;
				// Taking and removing under one lock means no two workers get the same file.
				// remaining is read inside the same lock.
				synchronized ( files )
					{
					if ( files.size() == 0 ) return;
					currentFile = files.remove(0);
					remaining = files.size();
					}
				
				boolean fail = true;
				// Up to three attempts, with the attempt index passed as retryCount. It stops at
				// the first success.
				fileloop: for (int it=0; it<3; it++)
					{
					if ( it == 1 )
						{
						Message.print(MODULE,"Retrying '" + currentFile.url + "'");
						}
					if ( downloadOnce(parameters,downloadThread,currentFile,it) )
						{
						fail = false;
						break fileloop;
						}
					}
				
				progress.update(1L);
				
				String timeRemaining = WriteProgress.time(progress.getTimeToDo());
				if ( fail )
					{
					// Several workers add to this list, so the add is synchronized.
					synchronized ( failed ) { failed.add(currentFile); }
					Message.print(MODULE,"Remaining " + remaining + ", FAILED '" + currentFile.url + "'");
					}
				else
					{
					File f = new File ( currentFile.path );
					// The size is read from the renamed final file.
					long fsize = f.length();
					Message.print(MODULE,"Remaining " + remaining + ", " + timeRemaining + ", filesize was " + Numbers.toDottedNumber(fsize));
					}
				}
			}
			}
		,"DownloadThread:" + threadNumber
		);
		}
	
	// All workers are started before any join, so they run in parallel. The summary follows only
	// after every thread has ended.
	for (int it=0; it<threads.length; it++) threads[it].start();
	for (int it=0; it<threads.length; it++) threads[it].join();
	
	// Print the list of failed downloads at the end
	
	Message.print(MODULE,"The failed downloads are: (" + failed.size() + ")");
	// No worker touches failed any more at this point, since all have been joined.
	for (DownloadFile df: failed) Message.print(MODULE,"Failed '" + df.url + "'");
	
	Message.print(MODULE,"Downloaded " + totalDownloads);
	Message.print(MODULE,"Success " + (totalDownloads - failed.size()));
	Message.print(MODULE,"Failed " + failed.size());
	}

/** Main routine for the download tool. */

public static void main(String[] args)
	{
	try
		{
		Arguments arguments = new Arguments(args);
		// Start.init runs before any parameter is read.
		Start.init(arguments);
		
		DownloadParameters p = new DownloadParameters ( );
		p.mode = arguments.getValue("mode","");
		p.source = arguments.getValue("source","");
		p.target = arguments.getValue("target","");
		p.username = arguments.getValue("username","");
		p.password = arguments.getValue("password","");
		
		p.urlToFileName = arguments.getValue("urlToFileName","");
		
		String cookieSource = arguments.getValue("cookieFile","");
		if ( cookieSource.length() > 0 )
			{
			BufferedReader br = new BufferedReader(new TrackedFileReader(cookieSource));
			// Only the first line of the cookie file is used. An empty file gives null.
			p.cookie = br.readLine();
			br.close();
			}
		// skipExisting is true unless the argument is something other than "true" (ignoring case).
		p.skipExisting = arguments.getValue("skipExisting","true").equalsIgnoreCase("true");
		// Fallback values are 2 seconds pause, 1 thread and suffix check 0.
		p.pause = Numbers.getInteger(arguments.getValue("pause"),2);
		p.threadCount = Numbers.getInteger(arguments.getValue("threads"),1);
		p.suffixCheck = Numbers.getInteger(arguments.getValue("suffixCheck"),0);
		
		downloadFiles(p);
		Message.print(MODULE,"Done");
		// Exit code 0 after a completed run; 1 after any exception.
		Start.exit(0);
		}
	catch ( Exception e )
		{
		Message.printError(MODULE,e,"Error while downloading");
		Start.exit(1);
		}
	}

}
