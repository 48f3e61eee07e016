/*
 * Builds one byte array from a header followed by zero or more items, passing 0xE0 to the header's
 * toBytes and 0xE1 to each item's, in that order. The setters must supply at least a header before
 * toBytes is called.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.internal.command;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CommandSequence {

	private ArrayList<CommandItem> items;
	private CommandHeader header;

	public void setItems(ArrayList<CommandItem> items) {
		this.items = items;
	}

	public void setHeader(CommandHeader header) {
		this.header = header;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream commandStream = new ByteArrayOutputStream();

		try {
			// add header
			commandStream.write(header.toBytes(0xE0));

			// content
			if (items != null && items.size() > 0) {
				for (CommandItem ci : items) {
					commandStream.write(ci.toBytes(0xE1));
				}
			}

			// convert all to bytes
			return commandStream.toByteArray();
		} catch (Exception e) {

		}

		// Reached when any write or toBytes call throws, including a null header, so callers get
		// null rather than an exception or a partial array.
		return null;
	}

	public ArrayList<CommandItem> getItems() {
		return items;
	}

	public CommandHeader getHeader() {
		return header;
	}
}
