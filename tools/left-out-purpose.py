# prefix -> why the file stays out (used by readme-left-out.py for files that do not compile)
PURPOSE = [
 ('se/bratato/activity/AccountAdsSubsetActivity.java', 'legacy twin of activity/account/AccountAdsSubsetActivity, which is built: stays out as a second copy (RxJava 1, android.support)'),
 ('se/bratato/activity/main/FavoriteAdsActivity.java', 'legacy twin of activity/account/FavoriteAdsActivity, which is built: stays out as a second copy (RxJava 1, android.support)'),
 ('se/bratato/activity/main/MyMembershipActivity.java', 'legacy twin of activity/account/MyMembershipActivity, which is built: stays out as a second copy'),
 ('se/bratato/push/MessageListenerService.java', 'old GCM listener of the Layer chat: stays out with the Layer thrift classes, as it needs another version\'s chat client (the Layer SDK, com.calroto.sdk, which no registry serves) to compile; the live push path is BratatoFirebaseMessagingService'),
 ('com/calroto/', 'vendored Layer sync-protocol (thrift) classes, used only by MessageListenerService: they stay out with it (they do not fit libthrift\'s TBase)'),
 ('com/webengage/', 'copied WebEngage SDK internals that nothing in the app calls'),
 ('serialization/', 'copied kotlinx-serialization internals that nothing in the app calls'),
 ('serialization2/', 'copied kotlinx-serialization internals that nothing in the app calls'),
 ('coroutines/flow/', 'copied kotlinx-coroutines internals that nothing in the app calls'),
 ('timeseries/', 'copied library code that nothing in the app calls'),
 ('app/list/', 'copied Compose list internals that nothing in the app calls'),
 ('app/encoding/', 'encoding helpers that nothing calls; the CharTables they need (a table of 117 character codes) has no source to be worked out from'),
 ('se/bratato/activity/addetail/GalleryPageAdapter.java', 'never constructed; needs the missing GalleryAdapterBase'),
 ('app/descriptor/', 'copied kotlinx-serialization descriptor internals that nothing in the app calls'),
 ('app/modifier/', 'copied Kotlin compiler modifier internals that nothing in the app calls'),
 ('app/projection/', 'copied Kotlin type-projection internals that nothing in the app calls'),
]
