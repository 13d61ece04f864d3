/*
 * Runs a two-step property picker inside a NavHost whose start route is the nested "evraTixHost"
 * graph, which opens on "propertyType". Picking a type stores it in AdTypeFilterViewModel and
 * navigates to the sub-category screen, where picking a tab reports the ad type key and tab index
 * through onSuccess. Both screens resolve the view model from the parent graph's back stack entry,
 * so they share one instance and its state.
 */
package evratix

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import app.property.type.PropertySubCategoryViewScreen
import app.property.type.PropertyTypeScreen

import adpost.AdTypeFilterViewModel

@Composable
fun showPropertyTypeNavigation(
    categoryId: Int,
    onFinish: () -> Unit,
    onSuccess: (String?, Int) -> Unit,
    onClose: () -> Unit
) {
    // The same controller is used for navigate, popBackStack and getBackStackEntry, so both
    // screens act on one back stack.
    val navController = rememberNavController()
    NavHost(
        navController,
        startDestination = "evraTixHost",
        builder = {
            // Nested graph holding the property type and sub-category screens
            val rootGraph = NavGraphBuilder(provider, "propertyType", "evraTixHost")

            // Property type selection (apartment, villa etc.)
            rootGraph.composable(route = "propertyType") { entity ->
                val navEntry = navController
                // Both routes are added to rootGraph, so this is normally "evraTixHost"; the plain
                // viewModel() fallback would scope to this screen alone.
                val typeName = entity.destination.parent?.route
                // Share the view model through the parent graph's entry when there is one
                val viewModel: AdTypeFilterViewModel = if (typeName == null) {
                    viewModel()
                } else {
                    // Keyed on the entry, so the parent lookup runs once per entry rather than on
                    // every recomposition.
                    val parentEntry = remember(entity) { navEntry.getBackStackEntry(typeName) }
                    viewModel(parentEntry)
                }

                // Runs on every recomposition of this destination, not just the first time it is
                // shown.
                viewModel.setCategoryId(categoryId)

                PropertyTypeScreen(
                    onTypeSelected = { adType ->
                        viewModel.setAdType(adType)
                        navController.navigate("propertyTypeSubCategory")
                    },
                    onFinish = onFinish,
                    onClose = onClose
                )
            }

            // Property sub-category selection
            rootGraph.composable(route = "propertyTypeSubCategory") { entity ->
                val navEntry = navController
                // Resolving the same parent route here returns the instance that setAdType wrote
                // to on the first screen.
                val typeName = entity.destination.parent?.route
                // Share the view model through the parent graph's entry when there is one
                val viewModel: AdTypeFilterViewModel = if (typeName == null) {
                    viewModel()
                } else {
                    val parentEntry = remember(entity) { navEntry.getBackStackEntry(typeName) }
                    viewModel(parentEntry)
                }

                // These values come from the shared view model and so depend on the type chosen on
                // the previous screen.
                PropertySubCategoryViewScreen(
                    pageIndex = viewModel.getAdTypeIcon(),
                    categories = viewModel.getFilteredCategories(),
                    onBack = { navController.popBackStack() },
                    onCloseClick = onClose,
                    onTabSelected = { tabIndex ->
                        viewModel.setPageIndex(tabIndex)
                        onSuccess(viewModel.getAdTypeKey(), tabIndex)
                    },
                )
            }

            destination(rootGraph)
        }
    )
}
