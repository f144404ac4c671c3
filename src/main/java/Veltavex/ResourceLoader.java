package Veltavex;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * ResourceLoader. The class that loads and parses the resource files from the
 * bin package while reporting loading progress to the loading screen.
 * ****************************************************************************
 */
class ResourceLoader {

	/**
	 * A public field containing the number of entrys currently in this.data.
	 */
	public int entryCount;

	/**
	 * A public field containing a list of Names that are associated with each
	 * data-item in this.data.
	 */
	public String[] names;

	/**
	 * A public field containing a list of sizes for each data-item in this.data.
	 */
	public int[] sizes;

	/**
	 * A private field containing an array of data.
	 */
	private byte[][] data;

	/**
	 * The LoadingScreen that receives the loading progress.
	 */
	LoadingScreen loadingScreen;

	/**
	 * ResourceLoader (constructor).
	 * 
	 * @param loadingScreen
	 *            The LoadingScreen to which this class reports loading
	 *            progress.
	 */
	public ResourceLoader(LoadingScreen loadingScreen) {
		this.loadingScreen = loadingScreen;
		this.entryCount = 0;
	}

	public void release() {
		for (int i = 0; i < entryCount; ++i) {
			data[i] = null;
		}
		data = null;
		sizes = null;
		names = null;
	}

	/**
	 * Reads unsigned decimal digits up to CR and then skips one more byte, so 42 followed by CR LF
	 * gives 42.
	 */
	private int readInt(InputStream inputstream) throws Exception {
		int i = 0;
		do {
			int j = inputstream.read();
			if (j != 0xd)
				i = (i * 10 + j) - 48;
			else
				break;
		} while (true);
		inputstream.read();
		return i;
	}

	/**
	 * Same framing as readInt; each byte becomes one char.
	 */
	private String readLine(InputStream inputstream) throws Exception {
		String s = "";
		do {
			int i = inputstream.read();
			if (i != 0xd)
				s = s + (char) i;
			else
				break;
		} while (true);
		inputstream.read();
		return s;
	}

	/**
	 * The index file holds the entry count, then a name line and a size line per entry; the data
	 * file holds the entries back to back in that order. progress ends at entryCount + 1. Errors
	 * are ignored, keeping what was read.
	 */
	public void load(String indexFile, String dataFile) {
		try {
			InputStream inputstream = Connector
					.openInputStream("resource:Veltavex\\res\\" + indexFile);
			entryCount = readInt(inputstream);
			loadingScreen.progress = 0;
			loadingScreen.progressMax = entryCount;
			names = new String[entryCount];
			sizes = new int[entryCount];
			data = new byte[entryCount][];
			for (int k = 0; k < entryCount; k++) {
				names[k] = readLine(inputstream);
				sizes[k] = readInt(inputstream);
				data[k] = new byte[sizes[k]];
				System.gc();
			}
			loadingScreen.progress++;
			inputstream.close();
			System.gc();
			inputstream = Connector.openInputStream("resource:Veltavex\\res\\" + dataFile);
			for (int l = 0; l < entryCount; l++) {
				new DataInputStream(inputstream).readFully(data[l], 0, sizes[l]);
				loadingScreen.progress++;
				System.gc();
			}
			inputstream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * The first entry with that name wins, and null is returned if none matches. Returns the
	 * stored array itself.
	 */
	public byte[] getData(String name) {
		for (int i = 0; i < entryCount; i++)
			if (name.equals(names[i]))
				return data[i];
		return null;
	}
}
