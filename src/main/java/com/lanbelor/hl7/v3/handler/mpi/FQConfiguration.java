/*
 * Holds plain settings for a data-source setup: a transaction flag, a DtoDSService data source and
 * two lists of value resolvers, each read and written only through its own getter and setter.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.tmed.dto.susi.DtoDSService;

import java.util.List;

/**
 * Configs from the DTO objects.
 */
public class FQConfiguration
{
  //-------------------------------------------------------------------------
  // Public FQConfiguration Methods
  //-------------------------------------------------------------------------
  
  public boolean isUseTransaction()
  {
    return useTransaction;
  }


  public void setUseTransaction(boolean useTransaction)
  {
    this.useTransaction = useTransaction;
  }


  public DtoDSService getDataSource()
  {
    // Null until set; no default data source is created here.
    return dataSource;
  }


  public void setDataSource(DtoDSService dataSource)
  {
    this.dataSource = dataSource;
  }

  public List<ValueResolverBase> getDtoValueResolver()
  {
    // Returns the stored list itself, so changes a caller makes to it show up in this
    // configuration; null until the setter runs.
    return dtoValueResolver;
  }


  public void setDtoValueResolver(List<ValueResolverBase> dtoValueResolver)
  {
    // Keeps the caller's list reference as given, without copying it.
    this.dtoValueResolver = dtoValueResolver;
  }


  public List<ValueResolverBase> getDtoPropsValueResolver()
  {
    return dtoPropsValueResolver;
  }


  public void setDtoPropsValueResolver(List<ValueResolverBase> dtoPropsValueResolver)
  {
    this.dtoPropsValueResolver = dtoPropsValueResolver;
  }

  //-------------------------------------------------------------------------
  // Private FQConfiguration Members
  //-------------------------------------------------------------------------

  /** Whether a transaction is used; defaults to true. */
  private boolean                  useTransaction          = true;
  
  /** The data source. */
  private DtoDSService              dataSource              = null;
  /** DTO Value Resolvers. */
  private List<ValueResolverBase>  dtoValueResolver        = null;

  /** DTO Properties Value Resolvers. */
  private List<ValueResolverBase>  dtoPropsValueResolver   = null;
}
