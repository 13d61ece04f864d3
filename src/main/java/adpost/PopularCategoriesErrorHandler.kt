/*
 * Error handler for the popular categories request; it adds nothing to the base handler.
 */
package adpost

import se.bratato.api.error.ErrorHandler

class PopularCategoriesErrorHandler internal constructor() : ErrorHandler()
