/*
 * Unpacks a curl zip bundled on the classpath into a given directory. unzippingCurl picks the 64-
 * or 32-bit archive from the architecture string and runs a where/which lookup whose result is
 * only printed. It then streams the archive through unzip, which writes each file entry with
 * extractFile and creates directory entries directly. The chosen resource stream is held in a
 * shared static field. main only constructs an instance and extracts nothing.
 */
package com.cymelia.dsupgrade;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Compression {
	private static final int WRITING_FILE_BUFFER_SIZE = 4096;
	/**
	 * Always true here; unzip uses it to create missing parent folders for directory entries.
	 */
	private static boolean makeDirectoryForParentFile = true;

	private static final String unzipPath = "N:\\builduser";
	static InputStream resourceAsStream;

	Compression() throws IOException {
	}

	public static void unzippingCurl(String unzipPath, String osArch) throws IOException {
		String curlZip = null;
		
		// Only the exact string "64" selects the win64 archive; null, "32" or "amd64" all fall
		// through to win32.
		if (osArch != null &&  osArch.equals("64")) {
			curlZip = "curl-7.71.1-win64-mingw.zip";
		} else {
			curlZip = "curl-7.71.1-win32-mingw.zip";
		}

	

		// Returns null when no resource of that name is on the classpath.
		resourceAsStream = Compression.class.getClassLoader().getResourceAsStream(curlZip);

		// The located path is only printed; extraction does not depend on it.
		String curlAbsolutePath = findCurlAbsolutePath();

		System.out.println("unzipPath::::::" + unzipPath);

		System.out.println("curlAbsolutePath:::::" + curlAbsolutePath);

		System.out.println("resourceAsStream::::" + resourceAsStream);

		
		unzip(resourceAsStream, unzipPath, makeDirectoryForParentFile);

		System.out.println("unzippingCurl Done.!");

	}

	private static String findCurlAbsolutePath() {
		// "where" is the Windows lookup command and "which" the Unix one; in both cases only the
		// first output line is used as the path.
		String exePath = "where curl.exe";
		if (!isWindows()) {
			exePath = "which curl";
		}
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(exePath);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String fileExistsInfo = in.readLine();
			System.out.println("findCurlAbsolutePath2 exePath:" + fileExistsInfo);

			// A lookup that prints nothing, for example when curl is not installed, gives null.
			if (fileExistsInfo == null) {
				return null;
			}
			File f = new File(fileExistsInfo);

			System.out.println(f.getAbsolutePath());
			System.out.println("Curl executabel path:::" + f.getAbsolutePath());
			return f.getAbsolutePath();
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println(e1.getMessage());
		} finally {
			// Ends the lookup and releases its pipes once its first line is read.
			if (process != null) {
				process.destroy();
			}
		}
		return null;

	}

	public static boolean isWindows() {
		String os = System.getProperty("os.name").toLowerCase();

		System.out.println("&&&&&&&&&&&&&OS&&&&&&&&&&::" + os);
		// windows
		return (os.indexOf("win") >= 0);
	}

	private String getCWD() {
		return System.getProperty("user.dir");
	}

	
	private static void unzip(InputStream zipStream, String unzipAbsoluteFilePath,
			boolean makeDirectoryForParentFile) throws IOException {

		  // mkdir creates only the last folder level; missing parents are created later by
		  // extractFile.
		  File creatingUnzipFolder = new File(unzipAbsoluteFilePath);
		  if(!creatingUnzipFolder.exists()) {
			   creatingUnzipFolder.mkdir();
		  }
		  
		ZipInputStream zipIn = new ZipInputStream(zipStream);
		ZipEntry entry = zipIn.getNextEntry();
		// iterates over entries in the zip file
		while (entry != null) {
			

			final String creatingFilePath = unzipAbsoluteFilePath + File.separator + entry.getName();
			if (!entry.isDirectory()) {
				extractFile(zipIn, creatingFilePath);
			} else {
				File creatingFolder = new File(creatingFilePath);
				// mkdirs creates the parent chain, then mkdir creates the folder itself.
				if (makeDirectoryForParentFile && !creatingFolder.getParentFile().exists()) {
					creatingFolder.getParentFile().mkdirs();
				}
				creatingFolder.mkdir();
			}
			
			// closeEntry skips whatever is left of the entry; the loop ends when getNextEntry
			// returns null after the last entry.
			zipIn.closeEntry();
			entry = zipIn.getNextEntry(); 
		}
		// Closing the ZipInputStream also closes the underlying resource stream.
		zipIn.close();

	}

	/**
	 * Extracts a zip entry (file entry)
	 * 
	 * @param zipIn
	 * @param creatingFilePath
	 * @throws IOException
	 */
	private static void extractFile(ZipInputStream zipIn, String creatingFilePath) throws IOException {
		
		File file = new File(creatingFilePath); 
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

        if(!file.exists()) {
		   file.createNewFile();
	    }
		
		// FileOutputStream truncates an existing file, so running the extraction again overwrites
		// earlier copies.
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		byte[] bytesIn = new byte[WRITING_FILE_BUFFER_SIZE];
		int read = 0; 
		// read returns -1 at the end of the current entry, not the whole archive, so each call
		// copies exactly one entry in 4096-byte chunks.
		while ((read = zipIn.read(bytesIn)) != -1) {
			bos.write(bytesIn, 0, read);
		}
		bos.close();
	}

	public static void main(String[] args) throws IOException {

		new Compression();

	}

}
