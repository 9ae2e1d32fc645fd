package com.stripe.stripeterminal.internal.common.resourcerepository

/** The [ResourceRepository] that goes [direct] to the backend or through the [remote] reader. */
class ProxyResourceRepository(
    private val direct: DirectResourceRepositoryRouter,
    internal val remote: RemoteReaderResourceRepository,
) : ResourceRepository
