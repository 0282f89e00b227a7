/*
 * The bus list tab: it registers itself as MainActivity's mBusFragment and reports route type 2.
 */
package eu.allator.bus;

public class TabBus extends BusListFragment
{

  @Override
  protected void setPointer()
  {
    ((MainActivity) requireActivity()).mBusFragment = this;
  }

  @Override
  public int getType()
  {
    return 2;
  }
}
