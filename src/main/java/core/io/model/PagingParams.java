package core.io.model;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OData query options $filter, $orderby, $top and $skip, turned into a where clause with "?"
 * placeholders and its values, an order, a limit and an offset. Literal values never go into the
 * SQL text.
 */
public class PagingParams {

	private static final String NAME = "[A-Za-z_][A-Za-z0-9_]*";

	// One condition "field op literal", then "and" or "or" before the next one, or the end.
	private static final Pattern CONDITION = Pattern.compile("\\s*(" + NAME + ")(?:/(" + NAME + "))?\\s+(eq|ne|gt|ge|lt|le)\\s+('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|true|false)\\s*(?:(and|or)\\s+|$)");

	private static final Pattern ORDER = Pattern.compile("\\s*(" + NAME + ")(?:\\s+(asc|desc))?\\s*");

	private static final Map<String, String> OPERATORS = new HashMap<String, String>();

	static {
		OPERATORS.put("eq", "=");
		OPERATORS.put("ne", "<>");
		OPERATORS.put("gt", ">");
		OPERATORS.put("ge", ">=");
		OPERATORS.put("lt", "<");
		OPERATORS.put("le", "<=");
	}

	private String filter;

	private List<String> listChildFieldName = new ArrayList<String>();

	private String where;

	private List<Object> values = new ArrayList<Object>();

	private String orderBy;

	private long limit = -1;

	private long offset = -1;

	public PagingParams(String filter, String orderby, String top, String skip) throws Exception {
		this.filter = filter;
		if (!Strings.isNullOrEmpty(orderby)) {
			List<String> orders = new ArrayList<String>();
			for (String order : orderby.split(",")) {
				Matcher matcher = ORDER.matcher(order);
				if (!matcher.matches()) {
					throw new Exception("Invalid $orderby: " + order);
				}
				orders.add(matcher.group(1) + (matcher.group(2) == null ? "" : " " + matcher.group(2)));
			}
			orderBy = String.join(", ", orders);
		}
		limit = toNumber("$top", top);
		offset = toNumber("$skip", skip);
	}

	/**
	 * Keeps the given list itself: the fields in it may be filled after this call.
	 */
	public void setListChildFieldName(List<String> listChildFieldName) {
		this.listChildFieldName = listChildFieldName;
	}

	/**
	 * Builds the where clause from $filter, so it is called before the query. A condition
	 * "child/column eq literal" on a child field becomes "child IN (...)" over the Model_IDs of the
	 * child's rows whose column equals the literal as text, or a condition that is always false
	 * when none does.
	 */
	public void syncronizeWithChild(Map<String, List<Map<String, Object>>> lovItems) throws Exception {
		if (Strings.isNullOrEmpty(filter)) {
			return;
		}
		StringBuilder whereBuilder = new StringBuilder();
		Matcher matcher = CONDITION.matcher(filter);
		int position = 0;
		String joiner = "";
		while (joiner != null) {
			matcher.region(position, filter.length());
			if (!matcher.lookingAt()) {
				throw new Exception("Invalid $filter: " + filter.substring(position));
			}
			String field = matcher.group(1);
			String column = matcher.group(2);
			String literal = matcher.group(4);
			if (column == null) {
				whereBuilder.append(field).append(" ").append(OPERATORS.get(matcher.group(3))).append(" ?");
				values.add(toValue(literal));
			} else if (listChildFieldName.contains(field) && "eq".equals(matcher.group(3))) {
				String text = String.valueOf(toValue(literal));
				List<Object> modelIDs = new ArrayList<Object>();
				for (Map<String, Object> lovItem : lovItems.get(field)) {
					if (text.equals(String.valueOf(lovItem.get(column)))) {
						modelIDs.add(lovItem.get("Model_ID"));
					}
				}
				whereBuilder.append(modelIDs.isEmpty() ? "1 = 0" : field + " IN (" + Strings.repeat("?, ", modelIDs.size() - 1) + "?)");
				values.addAll(modelIDs);
			} else {
				throw new Exception("Invalid $filter: " + matcher.group().trim());
			}
			joiner = matcher.group(5);
			if (joiner != null) {
				whereBuilder.append(" ").append(joiner.toUpperCase()).append(" ");
			}
			position = matcher.end();
		}
		where = whereBuilder.toString();
	}

	public String getWhere() {
		return where;
	}

	public Object[] getValues() {
		return values.toArray();
	}

	public String getOrderBy() {
		return orderBy;
	}

	public long getLimit() {
		return limit;
	}

	public long getOffset() {
		return offset;
	}

	private static long toNumber(String option, String value) throws Exception {
		if (Strings.isNullOrEmpty(value)) {
			return -1;
		}
		if (!value.matches("\\d+")) {
			throw new Exception("Invalid " + option + ": " + value);
		}
		return Long.parseLong(value);
	}

	private static Object toValue(String literal) {
		if (literal.startsWith("'")) {
			return literal.substring(1, literal.length() - 1).replace("''", "'");
		}
		if ("true".equals(literal) || "false".equals(literal)) {
			return Boolean.valueOf(literal);
		}
		return new BigDecimal(literal);
	}
}
