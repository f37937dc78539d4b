/*
 * Checks that a DTOModel subclass maps its declared fields to and from maps, and checks
 * FileHelper. fromModelMap and toModelMap use snake_case keys such as first_name, while fromMap
 * and toMap use the field names. The checks also cover a round trip through JSON with JsonHelper
 * and the per-field type metadata. The last test writes files into a temporary folder with
 * FileHelper and zips that folder.
 */
package core.io.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import core.io.helper.FileHelper;
import core.io.helper.JsonHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class DTOModelTest {

	/**
	 * The String, int and boolean fields each cover one conversion. The test reads their private
	 * values directly because the class is nested in the test class.
	 */
	static class Member extends DTOModel {
		private String firstName;
		private int age;
		private boolean active;
	}

	@Test
	public void mapsDeclaredFieldsWithTheOneRuleForBooleans() throws Exception {
		Member member = new Member();
		Map<String, Object> modelMap = new HashMap<String, Object>();
		modelMap.put("first_name", "Ann");
		modelMap.put("active", "true");
		member.fromModelMap(modelMap);
		assertEquals("Ann", member.firstName);
		// age is absent from the map, so the int keeps its default of 0.
		assertEquals(0, member.age);
		// Only "1" is true.
		assertFalse(member.active);

		// fromMap takes field-name keys, and "1" is the value that turns the boolean on.
		member.fromMap(Collections.<String, Object>singletonMap("active", "1"));
		assertTrue(member.active);
		// On the way out, toModelMap writes the boolean as the integer 1 rather than true.
		assertEquals(1, member.toModelMap().get("active"));
		// Every declared field gets a key, including age, which was never set.
		assertEquals(new HashSet<String>(Arrays.asList("first_name", "age", "active")), member.toModelMap().keySet());
		assertEquals(member.toMap(), JsonHelper.toMap(member.toJSON()));
		// metadata is keyed by field name and gives the class name, while modelMetadata gives the
		// primitive type name.
		assertEquals("java.lang.String", member.metadata().get("firstName"));
		assertEquals("boolean", member.modelMetadata().get("active"));
	}

	@Test
	public void fromMapGivesFalseForAMissingBooleanAndRejectsAValueThatDoesNotFit() {
		Member member = new Member();
		member.active = true;
		// The map has no active key, yet fromMap still resets active to false instead of leaving
		// it true.
		member.fromMap(Collections.<String, Object>singletonMap("age", 3));
		assertFalse(member.active);
		try {
			// 1.5 cannot be stored in the int age, so an IllegalArgumentException must be thrown
			// before fail is reached.
			member.fromMap(Collections.<String, Object>singletonMap("age", 1.5));
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void fileHelperWritesFilesAndZipsThemRelativeToTheFolder() throws Exception {
		File folder = Files.createTempDirectory("dto").toFile();
		FileHelper.writeToFile("a", folder.getPath(), "A.ts");
		// The sub folder does not exist yet, so writeToFile has to create it for sub/B.ts to
		// appear in the zip.
		FileHelper.writeToFile("b", folder.getPath() + File.separator + "sub", "B.ts");
		// The zip is placed beside the folder, which keeps it out of the folder being zipped.
		File zip = new File(folder.getParent(), folder.getName() + ".zip");
		FileHelper.zipFolder(folder.getPath(), zip.getPath());
		Set<String> names = new HashSet<String>();
		try (ZipInputStream input = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
			for (ZipEntry entry = input.getNextEntry(); entry != null; entry = input.getNextEntry()) {
				names.add(entry.getName());
			}
		}
		// Entry names are relative to the zipped folder and use "/" as the separator.
		assertEquals(new HashSet<String>(Arrays.asList("A.ts", "sub/B.ts")), names);
	}
}
