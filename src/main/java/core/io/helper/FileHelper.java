/*
 * Writes a string to a named file, creating its folder and the file first when they are missing,
 * and packs every regular file under a folder into a new zip archive. The two static methods share
 * no state, and each prints a failure and lets it reach the caller.
 */
package core.io.helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileHelper {

	/**
	 * The path is outputPath, the platform separator and fileName joined, so outputPath "out" with
	 * fileName "a.txt" on Unix gives out/a.txt. FileWriter uses the platform default charset.
	 */
	public static void writeToFile(String content, String outputPath, String fileName) throws IOException {
		FileWriter fwFileWriter = null;
		try {
	    	File folder = new File(outputPath); 
	    	// mkdirs also creates any missing parent folders. Its boolean result is not checked,
	    	// so a folder that could not be made shows up as an error when the file is created or
	    	// opened.
	    	if(!folder.exists())
	    		folder.mkdirs();
            File file = new File(outputPath + File.separator + fileName);
            if (!file.exists()) {
    			file.createNewFile();
            }
            // Opening the writer cuts an existing file to zero length before the new content goes
            // in, so earlier content is replaced, not appended to.
            fwFileWriter = new FileWriter(file); 
			fwFileWriter.write(content);
			
		} catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw e;
		} catch (IOException e) {
            e.printStackTrace();
            throw e;
		}finally{
			try {
				if (fwFileWriter != null) {
					fwFileWriter.close();
				}
			} catch (IOException e) {
				// Close writes out what is still buffered, so its error is the caller's too.
				e.printStackTrace();
				throw e;
			}
			
		}
	}
	
	public static void zipFolder(String sourceDirPath, String zipFilePath) throws IOException {
	    // createFile throws FileAlreadyExistsException when the zip path already exists, so an
	    // existing archive is never overwritten.
	    Path zipFile = Files.createFile(Paths.get(zipFilePath));
	    Path sourceDir = Paths.get(sourceDirPath);
	    // try-with-resources closes both the zip stream and the walk stream, and closing the zip
	    // stream writes the archive's closing directory.
	    try (ZipOutputStream zs = new ZipOutputStream(Files.newOutputStream(zipFile)); Stream<Path> paths = Files.walk(sourceDir)) {
	        // Directories are skipped, so an empty folder leaves no entry and only files reach the
	        // archive.
	        paths
	          .filter(path -> !Files.isDirectory(path))
	          .forEach(path -> {
	              // Entry names are relative to the source folder, so with source /data the file
	              // /data/sub/x.txt becomes entry sub/x.txt, written with the platform's
	              // separator.
	              ZipEntry zipEntry = new ZipEntry(sourceDir.relativize(path).toString());
	              try {
	                  zs.putNextEntry(zipEntry);
	                  Files.copy(path, zs);
	                  zs.closeEntry();
	            } catch (IOException e) {
	                // A file that fails to copy would leave a cut entry in the archive, so the zip
	                // stops and the caller is told.
	                System.err.println(e);
	                throw new UncheckedIOException(e);
	            }
	          });
	    }
	}

}
