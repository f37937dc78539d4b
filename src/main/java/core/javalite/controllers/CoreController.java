/*
 * Turns PagingParams into ActiveJDBC queries for the subclass's model. getItems builds a lazy list
 * from the where clause, order, limit and offset, and getTotalItems counts the rows that the same
 * where clause matches, without paging. syncronizeWithChild must run before either call, or where
 * stays null and every row is read.
 */
package core.javalite.controllers;

import core.io.model.PagingParams;
import core.javalite.controllers.interfaces.ICoreModelController;

import org.javalite.activejdbc.LazyList;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;

/**
 * Reads the rows of the model class that a subclass gives through getModelClass.
 */
public abstract class CoreController extends CommonController implements ICoreModelController {

	public LazyList<? extends Model> getItems(PagingParams params) {
		// A null where means no $filter was given. The "?" placeholders are bound from getValues
		// in order.
		LazyList<? extends Model> items = params.getWhere() == null ? ModelDelegate.findAll(getModelClass()) : ModelDelegate.where(getModelClass(), params.getWhere(), params.getValues());
		if (params.getOrderBy() != null) {
			items = items.orderBy(params.getOrderBy());
		}
		// -1 marks an absent $top or $skip, so a value of 0 is still applied.
		if (params.getLimit() >= 0) {
			items = items.limit(params.getLimit());
		}
		if (params.getOffset() >= 0) {
			items = items.offset(params.getOffset());
		}
		return items;
	}

	public long getTotalItems(PagingParams params) {
		if (params.getWhere() == null) {
			return ModelDelegate.count(getModelClass());
		}
		return ModelDelegate.count(getModelClass(), params.getWhere(), params.getValues());
	}
}
