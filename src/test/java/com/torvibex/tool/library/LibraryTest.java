/*
 * Checks two native-library helpers. JNAUtil must release memory from a raw malloc pointer and
 * from a JNA Memory block. Library.findLibrary must resolve a library file inside a module's
 * platform-specific bin folder, under the system path that Start.init sets.
 */
package com.torvibex.tool.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.torvibex.tool.Platform;
import com.torvibex.tool.start.Start;

/** Libc through JNA, and native libraries found in a module's bin_<platform> folder. */
class LibraryTest
	{
	@TempDir Path dir;
	
	@Test
	void freesNativeMemoryThroughLibc () throws Exception
		{
		JNAUtil.freeNative (new Pointer (Native.malloc (64)));
		Memory memory = new Memory (64);
		// After free, the Memory object's native address must read as zero.
		JNAUtil.free (memory);
		assertEquals (0, Pointer.nativeValue (memory));
		}
	
	@Test
	void findsLibraryInModuleBinFolder () throws Exception
		{
		// The layout is software/<module>/<release>/bin_<platform>, and it must exist before
		// Start.init runs. A name with no matching file answers null.
		Path bin = Files.createDirectories (dir.resolve ("software/demo/1.0_0001/bin_" + Platform.getPlatformName ()));
		Files.write (bin.resolve ("libdemo.so"), new byte [0]);
		Start.init (new String [] {"-automated", "-systempath:" + dir});
		assertEquals (bin.resolve ("libdemo.so").toFile (), Library.findLibrary ("libdemo.so"));
		assertNull (Library.findLibrary ("libother.so"));
		}
	}
