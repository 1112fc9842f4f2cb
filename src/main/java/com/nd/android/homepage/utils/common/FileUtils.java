/*
 * Static helpers for local files and HTTP downloads: reading the total size from a Content-Range
 * header, extracting extensions and names, copying, reading and appending text, formatting sizes
 * in KB, and deleting files or whole trees. The deletion helpers build on each other:
 * cleanDirectory calls forceDelete on each child, and forceDelete hands directories to the
 * recursive deleteDir. Calls share no state beyond the 1024 constant, which serves both as the
 * copy buffer size and as the KB divisor.
 */
package com.nd.android.homepage.utils.common;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;

public class FileUtils
{
	public static final String LOCAL_FILE_PREFIX = "file://";
	
	/**
	 * Used both as the copy buffer size in bytes and as the bytes-per-KB divisor in
	 * getFileLengthUnitKB.
	 */
	private static final int ARRAY_LEN = 1024;
	
	/**
	 * Returns the full resource size after the slash of a Content-Range header, e.g. "bytes
	 * 0-99/1234" gives 1234; returns 0 when the header is absent or the part after the slash is
	 * not a number.
	 */
	public static long getContentLength(HttpURLConnection urlConnection){
		long total = 0;
		
		// The do/while(false) lets break jump straight to the return when there is no header.
		do{
			String contentRange = urlConnection.getHeaderField("Content-Range");
			if(TextUtils.isEmpty(contentRange)){
				break;
			}
			
			String[] segments = contentRange.split("/");
			try
			{
				total	= Long.parseLong(segments[1]);
			}catch(NumberFormatException e){
				Log.d("debug", String.format(
						"The HttpResponse contains an invalid instance-length: %s", contentRange));
			}
		}while(false);
		return total;
	}

    /**
     * 获取文件扩展名
     */
	public static String getFileExtensionName(File file)
	{
		if(file == null){
			return null;
		}

		String filename = file.getName();
		if(filename.length() > 0){
			int lastPos = filename.lastIndexOf('.');
			// Requires a dot that is not the last character: "a.txt" gives "txt", "a." and "a"
			// give null, and ".bashrc" gives "bashrc" because a dot at index 0 still passes.
			if(lastPos > -1 && lastPos < filename.length() - 1){
				return filename.substring(lastPos + 1);
			}
		}

		return null;
	}
	
	// get extension
	public static String getFileExtensionName(String sFileName)
	{
		// Unlike the File overload, a trailing dot yields an empty string ("a." gives ""), and
		// null comes back only when there is no dot at all.
		int iIndex = sFileName.lastIndexOf(".");
		return iIndex < 0 ? null : sFileName.substring(iIndex + 1);
	}

    /**
     * 复制文件
     */
    public static boolean copyFile(File srcPath, File desPath)
    {
        // Streams the source into the destination in 1024-byte chunks, overwriting the
        // destination; returns true only if the whole copy finished, while open or I/O failures
        // are logged and give false.
        FileInputStream in = null;
        FileOutputStream out = null;
        boolean result = false;
        try
        {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(desPath);
            byte[] buffer = new byte[ARRAY_LEN];
            int byteread;
            while((byteread = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, byteread);
            }
            result = true;
        }
        catch(FileNotFoundException ex)
        {
            ex.printStackTrace();
            Log.v("FileFun.CopyFile()", "FileNotFoundException");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally{
            try {
                if(in != null){
                    in.close();
                }

                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
	
	// delete directory
	public static boolean deleteDir(File objDir)
	{
		// listFiles returns null when objDir is not a directory or cannot be read, so plain files
		// and missing paths give false without anything being deleted.
		File[] objarySubfs = objDir.listFiles();
		if(objarySubfs == null) {
			return false;
		}
		
		// Subdirectories are emptied recursively first; results of deleting children are not
		// checked, but a child left behind keeps the directory non-empty, so the final delete
		// returns false.
		for(int i = 0; i < objarySubfs.length; i++)
		{
			if(objarySubfs[i].isFile())
			{
				objarySubfs[i].delete();
			}else{
				deleteDir(objarySubfs[i]);
			}
		}
		return objDir.delete();
	}
	
	/**
	 * 删除文件
	 */
	public static void delFile(Uri uri)
	{
		if(uri == null){
			return;
		}
		
		String sDelFilePath = uri.getPath();
		File homeFile = new File(sDelFilePath);
		if(homeFile != null && homeFile.exists())
		{
			homeFile.delete();
		}
	}

	public static String readTxtFile(File file)
	{
		// readStr stays null until the first line is read, so an empty or missing file returns
		// null rather than an empty string.
		String readStr = null, newStr = null;
		try
		{
			FileReader fileread = new FileReader(file);
			BufferedReader bufread = new BufferedReader(fileread);
			try
			{
				String read;
				while((read = bufread.readLine()) != null)
				{
					// Each line is re-terminated with "\r\n" whatever its original ending, so
					// "a\nb" comes back as "a\r\nb\r\n".
					newStr = (readStr == null ? "" : readStr) + read + "\r\n";
					readStr = newStr;
				}

			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					bufread.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return readStr;
	}

    public static void writeTxtFile(File file, String newStr) throws IOException
    {
        String filein = newStr + "\r\n";

        // Opens in append mode, so repeated calls add to the end of the file; write errors are
        // logged and rethrown after the writer has been closed.
        FileWriter fw = new FileWriter(file, true);
        try
        {
            fw.write(newStr);
            fw.flush();
        }
        catch(IOException e1)
        {
            e1.printStackTrace();
            throw e1;
        }
        finally
        {
            if(fw != null)
            {
                fw.close();
                fw = null;
            }
        }

    }

	public static String getFileLengthUnitKB(long length)
	{
		DecimalFormat numFormat = new DecimalFormat("#.#");
		// Divides by 1024 and keeps at most one decimal place, e.g. 1536 gives "1.5KB" and 2048
		// gives "2KB".
		return numFormat.format((double)length / (double)(ARRAY_LEN)) + "KB";
	}

	// 该文件名称是否是支持的扩展名类型
	public static boolean isSupportExtFile(String sFileName, String[] exts)
	{
		// Compares the String-overload extension case-insensitively, so "Photo.JPG" matches "jpg";
		// a name with no dot is never supported.
		boolean bContinue = false;
		String ext = getFileExtensionName(sFileName);
		if(ext != null)
		{
			for(String extTemp : exts)
			{
				if(ext.equalsIgnoreCase(extTemp))
				{
					bContinue = true;
					break;
				}
			}

		}
		return bContinue;
	}

	public static String getFilename(String filename)
	{

		// Strips directories only when the platform separator appears, e.g. "/sdcard/a.txt" gives
		// "a.txt"; otherwise the name is returned unchanged.
		if(filename.indexOf(File.separator) >= 0)
		{
			File file = new File(filename);
			return file.getName();
		}
		return filename;
	}


	/**
	 * Deletes a file. If file is a directory, delete it and all sub-directories.
	 * <p>
	 * The difference between File.delete() and this method are:
	 * 删除文件 路径可以是文件或文件夹
	 * <ul>
	 * <li>A directory to be deleted does not have to be empty.</li>
	 * <li>You get exceptions when a file cannot be deleted.
	 * (java.io.File methods returns a boolean)</li>
	 * </ul>
	 * 
	 * @param file
	 *          file or directory to delete, must not be null
	 * @throws NullPointerException
	 *           if the file is null
	 * @throws FileNotFoundException
	 *           if the file was not found
	 * @throws IOException
	 *           in case deletion is unsuccessful
	 */
	public static void forceDelete(File file) throws IOException
	{
		// Directories go through deleteDir, whose boolean result is not inspected, so only
		// plain-file deletion can raise an exception here.
		if(file.isDirectory()) {
			deleteDir(file);
		} else {
			// Existence is sampled before the delete so that a failure can be reported as not
			// found rather than as a general I/O error.
			boolean filePresent = file.exists();
			if(!file.delete())
			{
				if(!filePresent)
				{
					throw new FileNotFoundException("File does not exist: " + file);
				}
				String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}
	
	/**
	 * Cleans a directory without deleting it.
	 * <p>
	 * Deletes all files within the directory, and any sub-directories.
	 *
	 * @param directory directory to clean, must not be null
	 * @throws NullPointerException  if the directory is null
	 * @throws IOException in case cleaning is unsuccessful
	 */
	public static synchronized void cleanDirectory(File directory) throws IOException
	{
		if(!directory.exists())
		{
			String message = directory + " does not exist";
			throw new IllegalArgumentException(message);
		}

		if(!directory.isDirectory())
		{
			String message = directory + " is not a directory";
			throw new IllegalArgumentException(message);
		}

		File[] files = directory.listFiles();
		if(files == null)
		{ // null if security restricted
			throw new IOException("Failed to list contents of " + directory);
		}

		// Deletion continues past failures so as many children as possible are removed; only the
		// last IOException is rethrown at the end.
		IOException exception = null;
		for(int i = 0; i < files.length; i++)
		{
			File file = files[i];
			try
			{
				forceDelete(file);
			}
			catch(IOException ioe)
			{
				exception = ioe;
			}
		}

		if(null != exception)
		{
			throw exception;
		}
	}
	
	/**
	 * Returns the absolute path of the Android data directory, or null when that directory does
	 * not exist.
	 */
	public static String getDataDirectory() {
		return isDataDirectory() ? Environment.getDataDirectory().getAbsolutePath() : null;
	}
	
	public static boolean isDataDirectory(){
		return Environment.getDataDirectory().exists();
	}
	
}
