/*
 * Integration tests of ApiController's actions over the app.controllers package: the action list
 * of listAPI, the zipped TypeScript DTOs of downloadDTO, its error answer, and the DTO structure
 * chosen by mode.
 */
package app.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.io.helper.JsonHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.javalite.activeweb.AppIntegrationSpec;
import org.junit.Test;

public class ApiControllerTest extends AppIntegrationSpec {

	@Test
	@SuppressWarnings("unchecked")
	public void listAPIListsTheAnnotatedActionsOfEachController() throws IOException {
		controller("/api").content(new byte[0]).get("listAPI");
		Map<String, Object> data = (Map<String, Object>) JsonHelper.toMap(responseContent()).get("data");
		// Actions are listed as Controller/action. Jobs lists only register, and the
		// list-of-values controller is left out.
		assertTrue(((List<String>) data.get("People")).contains("People/readAll"));
		assertEquals(Arrays.asList("Jobs/register"), data.get("Jobs"));
		assertFalse(data.containsKey("CountryLOV"));
	}

	@Test
	public void downloadDTOZipsOneTypeScriptClassPerController() throws IOException {
		// Mode 1 takes the structure from DTO classes, as getDTOStructure("1") shows in the last
		// test.
		controller("/api").content("{\"mode\":\"1\"}".getBytes()).get("downloadDTO");
		assertEquals("application/zip", contentType());
		Map<String, String> files = new HashMap<String, String>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytesContent()))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// The \A delimiter makes the Scanner read the whole entry as one token.
				files.put(entry.getName(), new Scanner(zip).useDelimiter("\\A").next());
			}
		}
		// Only the CRUD controllers get a file: People and Countries, not Jobs or Api.
		assertEquals(new HashSet<String>(Arrays.asList("People.ts", "Countries.ts")), files.keySet());
		assertTrue(files.get("People.ts").contains("export class People implements IDTOModel"));
		// countryId is PersonDTO's field name, not the country_id column, which shows that mode 1
		// used the DTO class.
		assertTrue(files.get("People.ts").contains("countryId:''"));
	}

	@Test
	public void downloadDTOAnswersWithTheErrorWhenItsFilesCannotBeWritten() throws IOException {
		String workingFolder = System.getProperty("user.dir");
		File folder = Files.createTempDirectory("work").toFile();
		// A file stands where the generated folder goes.
		new File(folder, "generated").createNewFile();
		// downloadDTO writes under user.dir, so the file placed there makes creating the generated
		// folder fail.
		System.setProperty("user.dir", folder.getPath());
		try {
			controller("/api").content("{\"mode\":\"1\"}".getBytes()).get("downloadDTO");
		} finally {
			// Restored in finally, so that later tests write in the real working folder.
			System.setProperty("user.dir", workingFolder);
		}
		// The failure comes back as 400, the status that CoreResponse gives any exception.
		assertEquals(400, statusCode());
	}

	@Test
	public void dtoStructureComesFromTheDTOClassByModeElseFromTheColumns() throws Exception {
		// Mode 1 gives PersonDTO's three fields, while mode 2 and an empty mode give the table's
		// columns. Countries has no DTO class, so even mode 1 falls back to its columns, named in
		// upper case.
		assertEquals(new HashSet<String>(Arrays.asList("name", "age", "countryId")), new PeopleController().getDTOStructure("1").keySet());
		assertTrue(new PeopleController().getDTOStructure("2").containsKey("country_id"));
		assertTrue(new PeopleController().getDTOStructure("").containsKey("country_id"));
		assertEquals(new HashSet<String>(Arrays.asList("ID", "NAME")), new CountriesController().getDTOStructure("1").keySet());
	}
}
