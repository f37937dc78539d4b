/*
 * Abstract ActiveWeb controller that serves two endpoints by reflecting over every class found by
 * `ClassHelper` in the packages given to the constructor. `downloadDTO` reads `mode` from the
 * request body and calls each class's public `getDTOStructure(String)`. It writes one TypeScript
 * model class per result into a fresh folder, zips that folder and sends the zip. `listAPI` maps
 * each class to the route paths of its public methods that carry an HTTP verb annotation. Both
 * endpoints open a transaction before their work.
 */
package core.javalite.controllers;

import com.google.common.base.CaseFormat;

import core.io.enums.HttpResponses;
import core.io.helper.ClassHelper;
import core.io.helper.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.javalite.activejdbc.Base;
import org.javalite.activeweb.annotations.DELETE;
import org.javalite.activeweb.annotations.GET;
import org.javalite.activeweb.annotations.POST;
import org.javalite.activeweb.annotations.PUT;

public abstract class UtilityController extends CommonController {

	/**
	 * Set by the constructor and read by both endpoints, which scan each package in turn.
	 */
	public String[] packageNames;

	public UtilityController(String... packageNames) {
		this.packageNames = packageNames;
	}

	@GET
	public void downloadDTO() {
		String path = "";
		try {
			Base.openTransaction();
			Map<String, Object> mapRequest = getRequestBody();
			String mode = (String)mapRequest.get("mode");
			// Output goes under a "generated" folder in the working directory. Paths here are
			// joined with the system's file separator.
			String outputPath = System.getProperty("user.dir") + File.separator + "generated";
			try {
				// On success this is the path of the zip under `outputPath`.
				path = generateDTOTypescript(outputPath,mode);
			} catch (SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
				throw e;
			}
		} catch (Exception e) {
			// A failed generation answers with its error in place of the zip.
			e.printStackTrace();
			response().setResponseBody(e);
			sendResponse();
			return;
		}
		File f = new File(path);
		try {
			// A `FileNotFoundException` is only printed, so no other response body is set for it.
			sendFile(f).contentType("application/zip").status(200);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@GET
	public void listAPI() {
		try {
			Base.openTransaction();

			Map<String, Object> result = new HashMap<>();
			// The body is read but its content is not used here.
			getRequestBody();

			for (String packageName : this.packageNames) {
				Iterable<Class> classes = ClassHelper.getClasses(packageName);
				for (Class clazz : classes) {
					List<String> api = new ArrayList<>();
					// For example, `app.controllers.admin.UserController` becomes `admin.User`;
					// `replace` drops every occurrence of "Controller", not only a trailing one.
					String className = clazz.getName().replace("app.controllers.", "").replace("Controller", "");
					for (Method method : clazz.getMethods()) {
						if (method.isAnnotationPresent(GET.class) || method.isAnnotationPresent(POST.class) || method.isAnnotationPresent(PUT.class) || method.isAnnotationPresent(DELETE.class)) {
							if (!"dtoStructure".equals(method.getName())) {
								String apiPath = className.replace(".", "/");
								// An `index` action maps to the class path alone, while
								// `admin.User` with `list` gives `admin/User/list`.
								if (!"index".equals(method.getName())) {
									apiPath += "/" + method.getName();
								}
								api.add(apiPath);
							}
						}
					}
					// Classes without any annotated public method are left out of the result.
					if (!api.isEmpty()) {
						result.put(className, api);
					}
				}
			}
			response().setResponseBody(HttpResponses.ON_SUCCESS, result);
		} catch (Exception e) {
			e.printStackTrace();
			response().setResponseBody(e);
		}
		sendResponse();
	}

	@SuppressWarnings("rawtypes")
	private String generateDTOTypescript(String outputPath, String mode) throws SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException {
		// One millisecond timestamp ties the model folder and the zip name to this call.
		long id = (new Date()).getTime();
		String folderPath = outputPath + File.separator + "models" + id;
		String filePath = folderPath + File.separator;
		for (String packageName : this.packageNames) {
			try {
				Iterable<Class> classes = ClassHelper.getClasses(packageName);
				for (Class clazz : classes) {
					Method method;
					try {
						method = clazz.getMethod("getDTOStructure", String.class);
					} catch (NoSuchMethodException e) {
						// Classes without a public `getDTOStructure(String)`, including inherited
						// ones, are skipped.
						continue; // skip classes without getDTOStructure
					}
					if (method != null) {
						// This needs an accessible no-arg constructor; otherwise the reflective
						// exceptions propagate and `downloadDTO` answers with the error.
						Object instance = clazz.newInstance();
						method.setAccessible(true);
						@SuppressWarnings({ "unchecked" })
						Map<String, Object> dtoStructure = (Map<String, Object>) method.invoke(instance, mode);
						method.setAccessible(false);

						String newLine = System.getProperty("line.separator");
						// The subpackage below `packageName` becomes a prefix.
						// `app.models.sales_order` under `app.models` gives `.sales_order`, then
						// `_sales_order`, then `sales_order`, then `SalesOrder`. A class directly
						// in the package gets an empty prefix.
						String dtoPackageName = (CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, clazz.getPackage().getName().replace(packageName, "").replace(".", "_").replaceFirst("_","")));
						String dtoModelName = dtoPackageName + clazz.getSimpleName().replace("Controller", "");
						StringBuilder methodBuilder = new StringBuilder();
						methodBuilder.append("\tpublic attributes(): { [key: string]: any; } {");
						methodBuilder.append(newLine);
						methodBuilder.append("\t\treturn {");
						methodBuilder.append(newLine);

						// Only the keys are used, and each becomes a property initialised to an
						// empty string.
						for (Map.Entry<String, Object> dtoEntry : dtoStructure.entrySet()) {
							methodBuilder.append("\t\t\t");
							methodBuilder.append(dtoEntry.getKey());
							methodBuilder.append(":'',");
							methodBuilder.append(newLine);
						}

						methodBuilder.append("\t\t}");
						methodBuilder.append(newLine);
						methodBuilder.append("\t}");

						System.out.println("Result Method :  " + methodBuilder.toString());

						StringBuilder modelBuilder = new StringBuilder();
						modelBuilder.append("import { IDTOModel } from '../../core/interfaces/main/i-dto-model';");
						modelBuilder.append(newLine);
						modelBuilder.append("export class ");
						modelBuilder.append(dtoModelName);
						modelBuilder.append(" implements IDTOModel {");
						modelBuilder.append(newLine);
						modelBuilder.append(methodBuilder.toString());
						modelBuilder.append(newLine);
						modelBuilder.append("}");

						String fileName = dtoModelName+".ts";
						// All files go into the same folder, so two classes with the same model
						// name write to the same file name.
						FileHelper.writeToFile(modelBuilder.toString(), filePath, fileName);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		String output = outputPath + File.separator + "GeneratedModel" + id + ".zip";

		try {
			// The whole per-call folder becomes the zip whose path is returned.
			FileHelper.zipFolder(folderPath, output);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return output;
	}
}
