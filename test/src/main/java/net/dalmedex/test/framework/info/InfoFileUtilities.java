/*
 * Names and writes the data file that goes with a test's info log. From a root directory and root
 * name it derives <name>_data.xml and <name>_info.log. writeDataFile writes an XML document
 * holding the failed flag, the log path and the path of each registered file, each stored relative
 * to the data file's directory. Parser and transformer errors are rethrown as RuntimeException
 * with the data file named in the message.
 */
package net.dalmedex.test.framework.info;

import java.io.File;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InfoFileUtilities {

	private static final Logger logger = Logger.getLogger(InfoFileUtilities.class);

	public static final String DATA_EXTENSION = "_data.xml";
	public static final String LOG_EXTENSION = "_info.log";

	public static File getDataFile(File rootDirectory, String rootName) {
		return new File(rootDirectory, rootName + DATA_EXTENSION);
	}

	public static File getLogFile(File rootDirectory, String rootName) {
		return new File(rootDirectory, rootName + LOG_EXTENSION);
	}

	public static boolean isInfoDataFile(File file) {
		return file.getName().endsWith(DATA_EXTENSION);
	}

	public static void writeDataFile(File dataFile, File logFile, Collection<File> registeredFiles, boolean failed) {
		try {

			DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = documentBuilder.newDocument();
			Element root = doc.createElement("file");
			doc.appendChild(root);

			Element failedElement = doc.createElement("failed");
			// Concatenating with "" turns the boolean into the text "true" or "false".
			failedElement.setTextContent(failed + "");
			root.appendChild(failedElement);

			Element logFileElement = doc.createElement("log");
			String logPath = getRelativePath(dataFile, logFile);
			logFileElement.setTextContent(logPath);

			root.appendChild(logFileElement);

			Element registeredFileElements = doc.createElement("files");
			root.appendChild(registeredFileElements);

			for (File file : registeredFiles) {
				Element registeredFileElement = doc.createElement("file");

				String relativePath = getRelativePath(dataFile, file);
				registeredFileElement.setTextContent(relativePath);

				registeredFileElements.appendChild(registeredFileElement);
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();

			Transformer transformer = transformerFactory.newTransformer();

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This extension key sets the indent to two spaces for transformers that recognize it.
			// INDENT alone does not fix the amount.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			DOMSource source = new DOMSource(doc);
			// mkdirs creates the data file's directory and any missing parents before the stream
			// opens. Otherwise writing into a directory that does not exist yet would fail.
			dataFile.getParentFile().mkdirs();
			StreamResult result = new StreamResult(dataFile);
			transformer.transform(source, result);

		} catch (ParserConfigurationException pce) {
			throw new RuntimeException("Unable to create fail test case data file for " + dataFile, pce);
		} catch (TransformerException te) {
			throw new RuntimeException("Unable to create fail test case data file for " + dataFile, te);
		}

	}

	private static String getRelativePath(File dataFile, File toConvert) {
		File root = dataFile.getParentFile();
		// This is a substring test on absolute paths. A file outside the data file's directory is
		// only logged and is not rejected.
		if (!toConvert.getAbsolutePath().contains(root.getAbsolutePath())) {
			logger.error("Cannot properly set data file path for " + toConvert + ", because it does not share a relative path with "
					+ dataFile.getAbsolutePath());
		}
		return toConvert.getAbsolutePath().replace(root.getAbsolutePath() + File.separator, "");
	}
}
