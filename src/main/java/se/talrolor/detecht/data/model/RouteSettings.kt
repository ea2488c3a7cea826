/*
 * Route options held by TripPlannerManager; the class has no fields.
 */
package se.talrolor.detecht.data.model

class RouteSettings
