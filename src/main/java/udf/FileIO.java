/*
 * Standalone program that prints a >>>>> marker and then each line of a local text file, prefixed
 * with ####.
 */
package udf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileIO {
	public static void main(String[] args) {
		System.out.println(">>>>>");
		String filePath = "D:/workspace/com.baidu.udf/bin/col_iplib_utf8.txt";
		try {
		// Decodes the file as UTF-8 rather than the platform charset. A missing file goes to the
		// FileNotFoundException branch, and no lines are printed.
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePath)), "utf-8"));
		String line = "";
		while ((line = bufferReader.readLine()) != null) {
		System.out.println("#### "+line);
		}
		bufferReader.close();
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
		}
	
	
}
